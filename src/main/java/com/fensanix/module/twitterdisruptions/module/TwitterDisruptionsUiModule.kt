/*
 * Registers the Twitter disruptions feature as a UI module. Construction checks that the
 * credential strings, the username and the time-filter settings are filled in, and throws if they
 * are not. navigationItem then builds the drawer entry from resources and entryClass, so the menu
 * opens the same activity the module declares.
 */
package com.fensanix.module.twitterdisruptions.module

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.module.twitterdisruptions.DisruptionsActivity
import com.fensanix.twitter.R

class TwitterDisruptionsUiModule(
        val useTwitterIcon: Boolean = false,
        val context: Context
) : UiModule(context) {

    /**
     * The checks run while the module is being constructed, so a misconfigured build throws as
     * soon as the module is created.
     */
    init {
        val consumerKey = context.getString(R.string.twitter_consumer_key)
        val consumerSecret = context.getString(R.string.twitter_consumer_secret)
        val accessToken = context.getString(R.string.twitter_access_token)
        val accessTokenSecret = context.getString(R.string.twitter_access_token_secret)
        val username = context.getString(R.string.twitter_username)

        // If any one of the five strings is empty, setup is rejected; for example, a blank
        // username alone throws even when all four keys are set.
        if (consumerKey.isEmpty() || consumerSecret.isEmpty() || accessToken.isEmpty()
                || accessTokenSecret.isEmpty() || username.isEmpty()) {
            throw IllegalStateException("Set up twitter credentials in strings.xml when using twitter module")
        }

        // A value of -1 means the hour limit is unset, and it only matters when filtering by time
        // is on; -1 with the filter off passes.
        if (context.resources.getBoolean(R.bool.twitter_filter_by_time)
                && context.resources.getInteger(R.integer.twitter_time_limit_hours) == -1) {
            throw IllegalStateException("Set up tweet hours to show when using filter by time option")
        }
    }

    override var order: Int = 30

    override val entryClass: Class<out AppCompatActivity> = DisruptionsActivity::class.java

    override fun navigationItem(): MenuItem {
        // With the default of false, the planned-disruptions icon is used.
        val icon = if (useTwitterIcon) R.drawable.ic_nav_live_disruptions else R.drawable.ic_nav_planned_disruptions
        val title = context.getString(R.string.activity_twitter_disruptions_title)

        // The 30 passed here matches the initial value of order, but changing one does not change
        // the other.
        return FeatureMenuItem(
                30,
                R.id.menu_twitter_disruptions,
                title,
                icon,
                -1,
                entryClass
        )
    }
}
