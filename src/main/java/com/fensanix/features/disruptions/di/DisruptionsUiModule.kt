/*
 * Registers the disruptions feature with the app's UI module framework. It names
 * DisruptionsActivity as the entry screen and builds the navigation-drawer item that opens it,
 * with its title and icon taken from resources.
 */
package com.fensanix.features.disruptions.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.api.model.AboutItem
import com.fensanix.features.disruptions.ui.activity.DisruptionsActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.moose.R

import javax.inject.Inject

class DisruptionsUiModule @Inject constructor(val context: Context) :
        UiModule(context) {

    /**
     * The drawer item also uses this as its target, so the entry screen and the menu always point
     * at the same activity.
     */
    override val entryClass: Class<out AppCompatActivity> = DisruptionsActivity::class.java

    override fun navigationItem(): MenuItem {
        return FeatureMenuItem(
                order = 30,
                itemId = R.id.menu_disruptions,
                title = context.getString(R.string.activity_disruptions_title),
                iconRes = R.drawable.ic_nav_planned_disruptions,
                activity = entryClass
        )
    }

    override fun aboutItem(): List<AboutItem>? {
        // This feature has no about entries, and it returns null rather than an empty list.
        return null
    }
}
