/*
 * Registers the explore screen with the app's feature UI framework by supplying an order value,
 * the activity to open, a drawer menu item that launches it, and no about entries.
 */
package com.fensanix.features.explore.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.api.model.AboutItem
import com.fensanix.features.explore.ui.activity.ExploreActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.moose.R

import javax.inject.Inject

class ExploreUiModule @Inject constructor(val context: Context) : UiModule(context) {

    override var order: Int = 30

    override val entryClass : Class<out AppCompatActivity> = ExploreActivity::class.java

    override fun navigationItem(): MenuItem {
        // The item's activity is entryClass, so changing entryClass also changes where the drawer
        // entry navigates.
        return FeatureMenuItem(
            0,
            R.id.menu_explore,
            context.getString(R.string.activity_explore_title),
            R.drawable.ic_nav_explore,
            activity = entryClass
        )
    }

    override fun aboutItem(): List<AboutItem>? {
        return null
    }
}
