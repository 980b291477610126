/*
 * Registers the About screen as a navigation-drawer feature by naming AboutActivity as its entry
 * point and supplying a menu entry that opens it. On teardown it hands the app component's about
 * items back to the application.
 */
package com.fensanix.features.about.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.R
import com.fensanix.di.appComponent
import com.fensanix.features.about.ui.activity.AboutActivity
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

import javax.inject.Inject

class AboutUiModule @Inject constructor(val context: Context) : UiModule(context) {

    override var order: Int = 70

    override val entryClass: Class<out AppCompatActivity> = AboutActivity::class.java

    override fun navigationItem(): MenuItem {
        // Sorts at 999, under the settings item id.
        return FeatureMenuItem(
            order = 999,
            itemId = R.id.menu_settings,
            title = context.getString(R.string.activity_about_title),
            iconRes = R.drawable.ic_nav_about,
            activity = entryClass,
            highlight = { FrameworkConstants.highlightMenuIcon }
        )
    }

    override fun tearDown() {
        // The as? cast yields null for any other Application type, so teardown then does nothing.
        val application = appContext as? BaseFrameworkApplication
        application?.setupAboutItems(appContext.appComponent().aboutItems())
    }
}
