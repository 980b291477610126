/*
 * Shows the details of one disruption by hosting DisruptionDetailFragment in the shared
 * fragment-holder layout. It reports the page to Tracker each time it resumes.
 */
package com.fensanix.features.disruptions.ui.activity

import android.os.Bundle

import com.fensanix.features.disruptions.ui.fragment.DisruptionDetailFragment
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.moose.R

class DisruptionDetailActivity : BaseActivity() {

    companion object {
        /**
         * This is the intent extra key for the disruption. The whole extras bundle is handed to
         * the fragment as its arguments.
         */
        const val EXTRA_DISRUPTION = "extra_disruption"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)
        displayUp = true

        // Load fragment
        var fragment = supportFragmentManager.findFragmentById(R.id.fragment_holder)
        // After recreation the manager already holds the restored fragment, which keeps its own
        // arguments. Only a newly made fragment gets the intent extras.
        if (fragment == null) {
            fragment = DisruptionDetailFragment()
            fragment.arguments = intent.extras
        }

        supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        Tracker.currentPage(this)
    }
}
