/*
 * Registers the rewards screen with the UI framework, supplying the activity to open and the
 * navigation drawer entry that launches it.
 */
package com.fensanix.features.rewards.di

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.events.R
import com.fensanix.features.rewards.ui.activity.RewardsActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import javax.inject.Inject

/**
 * Provides UI functionality
 */
class RewardsUiModule @Inject constructor(val context: Context) : UiModule(context) {
    override val entryClass: Class<out AppCompatActivity> = RewardsActivity::class.java
    /**
     * The drawer item opens entryClass and shows the rewards title string and navigation icon.
     */
    override fun navigationItem(): MenuItem = FeatureMenuItem(70, R.id.menu_rewards, context.getString(R.string.activity_rewards_title), R.drawable.ic_nav_rewards, activity = entryClass)
}
