/*
 * Drawer-level screen that lists disruptions. It hosts DisruptionsListFragment in the shared
 * fragment-holder layout and passes its intent extras on as the fragment's arguments.
 */
package com.fensanix.features.disruptions.ui.activity

import android.os.Bundle

import com.fensanix.features.disruptions.ui.fragment.DisruptionsListFragment
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.moose.R

class DisruptionsActivity : NavigationDrawerBaseActivity() {

    companion object {
        /**
         * Callers may set these intent extra keys. They reach the fragment only through the copied
         * extras bundle.
         */
        const val EXTRA_DISRUPTIONS = "disruptions"
        const val EXTRA_DATE = "date"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)

        // Load fragment
        var fragment = supportFragmentManager.findFragmentById(R.id.fragment_holder)
        // A restored fragment is reused so its state survives recreation. A new one is made only
        // on first creation.
        if (fragment == null) {
            fragment = DisruptionsListFragment()
            fragment.arguments = intent.extras
        }

        supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment).commit()
    }
}
