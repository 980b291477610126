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
        // Sits in the settings menu group under a fixed id of 999.
        return FeatureMenuItem(
            id = 999,
            groupId = R.id.menu_settings,
            titleString = context.getString(R.string.activity_about_title),
            icon = R.drawable.ic_nav_about,
            autoHighlightCheckClass = entryClass,
            autoHighlightFunction = { FrameworkConstants.highlightMenuIcon }
        )
    }

    override fun tearDown() {
        // Does nothing when the application is not a BaseFrameworkApplication.
        val application = appContext as? BaseFrameworkApplication
        // Hands the application a freshly built list of about items.
        application?.setupAboutItems(appContext.appComponent().aboutItems())
    }
}
