/*
 * Registers the attractions feature with the app's UI framework, supplying a sort order,
 * WhatsOnActivity as its entry screen and a navigation drawer item built from resources.
 */
package com.fensanix.features.attractions.di

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.events.R
import com.fensanix.features.attractions.ui.activity.WhatsOnActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import javax.inject.Inject

class AttractionsUiModule
@Inject constructor(
    val context: Context
): UiModule(context) {
    override var order = 60

    override val entryClass: Class<out AppCompatActivity> = WhatsOnActivity::class.java

    // Builds a new item on each call, reading the title string from context each time; 60 repeats
    // the value of order.
    override fun navigationItem(): MenuItem = FeatureMenuItem(
        60,
        R.id.menu_whatson,
        context.getString(R.string.activity_whats_on_title),
        R.drawable.ic_nav_whatson,
        activity = entryClass
    )
}
