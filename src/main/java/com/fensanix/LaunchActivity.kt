/*
 * Chooses which screen the app opens at launch and starts loading operator configuration and
 * release notes. Dependencies are injected before the base onCreate runs, so the lateinit helpers
 * are assigned before any base-class setup uses them. startLaunchActivity opens the screen named
 * by the "initial_screen" preference if a feature menu item matches it, and otherwise opens the
 * entry module. fetchOperatorConfiguration initializes the application once the config call
 * completes, and flags the menu icon when a release is newer than the last one the user saw.
 */
package com.fensanix

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.core.os.bundleOf
import com.fensanix.config.api.helper.ConfigHelper
import com.fensanix.di.appComponent
import com.fensanix.features.whatsnew.api.helper.ReleaseHelper
import com.fensanix.features.whatsnew.utils.WhatsNewPreferences
import com.fensanix.framework.BaseFrameworkLaunchActivity
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.frameworkComponent
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import javax.inject.Inject

class LaunchActivity: BaseFrameworkLaunchActivity() {

    @Inject lateinit var configHelper: ConfigHelper
    @Inject lateinit var releaseHelper: ReleaseHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        appComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun startLaunchActivity() {

        // Keeps only feature menu items as (key, item) pairs sorted by order, so when several
        // items share a class simple name, the one with the lowest order wins the match below.
        val items = frameworkComponent().navigationItems()
            .filterValues { it is FeatureMenuItem }
            .toList()
            .map { Pair(it.first, it.second as FeatureMenuItem) }
            .sortedBy { it.second.order }

        var activity: Class<*>? = null
        var bundle: Bundle? = null

        // Check for initial screen config
        val initial = PreferenceManager.getDefaultSharedPreferences(this).getString("initial_screen", null)
        // A missing or empty preference skips matching, and an unmatched name leaves activity
        // null, so both fall back to the entry module.
        if (!initial.isNullOrEmpty()) {
            activity = items.firstOrNull { it.second.activity?.simpleName == initial }?.second?.activity;
        }

        // The entry bundle only goes with the entry class; a screen chosen by the preference gets
        // an empty bundle.
        if (activity == null) {
            bundle = entryUiModule?.entryBundle
        }else{
            bundle = bundleOf()
        }

        val intent = Intent(this, activity ?: entryUiModule?.entryClass)
        if( bundle != null ){
            intent.putExtras(bundle)
        }

        startActivity(intent)
        // Finishing removes this launcher from the back stack, so Back does not return to it.
        finish()
    }


    override fun fetchOperatorConfiguration() {
        // Once the config call completes, the callback initializes and then sets up the
        // application's components, in that order; the cast requires the application to be a
        // BaseOperatorApplication.
        configHelper.makeCall {
            (application as BaseOperatorApplication).initComponents()
            (application as BaseOperatorApplication).setup()
        }

        releaseHelper.getReleaseNotes({
          val releases = ReleaseHelper.process(getString(R.string.app_name), it)
          val lastReleaseSeen = WhatsNewPreferences(applicationContext).lastReleaseSeen()
          // Turns the highlight on only when the first processed release is dated after the stored
          // last-seen release.
          FrameworkConstants.highlightMenuIcon = releases.first().date.isAfter(lastReleaseSeen)
        }, null, null)

    }



}
