/*
 * Hosts the lines list in the navigation drawer shell, placing a LinesListFragment in the holder
 * on create and reporting the page to Tracker on every resume.
 */
package com.fensanix.features.lines.ui.activity

import android.os.Bundle

import com.fensanix.features.lines.ui.fragment.LinesListFragment
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.moose.R

class LinesListActivity : NavigationDrawerBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)
        // After recreation the restored fragment is reused rather than replaced by a new instance.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_holder)
                ?: LinesListFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_holder, fragment)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        Tracker.currentPage(this@LinesListActivity)
    }
}
