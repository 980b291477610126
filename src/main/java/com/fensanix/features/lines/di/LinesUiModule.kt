/*
 * Registers the lines feature with the UI framework, naming LinesListActivity as its entry screen
 * and supplying the navigation drawer item that opens it.
 */
package com.fensanix.features.lines.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.api.model.AboutItem
import com.fensanix.features.lines.ui.activity.LinesListActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.moose.R

import javax.inject.Inject

class LinesUiModule @Inject constructor(val context: Context) : UiModule(context) {
    override val entryClass: Class<out AppCompatActivity> = LinesListActivity::class.java

    /**
     * activity reuses entryClass, so the drawer item and the feature's entry point always open the
     * same screen.
     */
    override fun navigationItem(): MenuItem {
        return FeatureMenuItem(
                order = 50,
                itemId = R.id.menu_timetables,
                title = context.getString(R.string.activity_lines_menu_title),
                iconRes = R.drawable.ic_nav_timetables,
                activity = entryClass
        )
    }

    /**
     * Returns null rather than an empty list: this feature adds no AboutItem entries.
     */
    override fun aboutItem(): List<AboutItem>? {
        return null
    }
}
