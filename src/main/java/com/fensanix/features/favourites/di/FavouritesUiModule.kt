/*
 * Plugs the favourites feature into the app's UI module framework. It names FavouritesActivity as
 * the entry screen, builds a navigation drawer entry that opens that class, and supplies no about
 * entries.
 */
package com.fensanix.features.favourites.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.api.model.AboutItem
import com.fensanix.features.favourites.ui.activity.FavouritesActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.moose.R

import javax.inject.Inject

class FavouritesUiModule @Inject constructor(val context: Context) : UiModule(context) {
    override val entryClass: Class<out AppCompatActivity> = FavouritesActivity::class.java

    /**
     * Reusing entryClass here means the drawer entry and the module cannot point at different
     * activities.
     */
    override fun navigationItem(): MenuItem = FeatureMenuItem(
        order = 20,
        itemId = R.id.menu_favourites,
        iconRes = R.drawable.ic_nav_favourites,
        title =  context.getString(R.string.activity_favourites_title),
        activity = entryClass
    )

    override fun aboutItem(): List<AboutItem>? = null
}
