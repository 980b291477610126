/*
 * Hosts the favourites screen. It inflates a single fragment holder layout, puts a
 * FavouritesFragment in it, and reports itself to Tracker as the current page on each resume.
 */
package com.fensanix.features.favourites.ui.activity

import android.os.Bundle

import com.fensanix.features.favourites.ui.fragment.FavouritesFragment
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.moose.R

class FavouritesActivity : NavigationDrawerBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, FavouritesFragment()).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        Tracker.currentPage(this)
    }
}
