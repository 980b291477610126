/*
 * Builds the navigation drawer items: a header every time, plus a permission item only when the
 * config enables moose, fine location is not granted and the GPS tooltip preference returns false.
 */
package com.fensanix.di

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.config.ConfigLoader
import com.fensanix.features.menu.ui.view.PermissionMenuItem
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.HeaderItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

import javax.inject.Inject

class AppUiModule @Inject constructor(val context: Context) : UiModule(context) {

    override fun navigationItems(): List<MenuItem>? {
        val items = arrayListOf<MenuItem>()
        items.add(HeaderItem())
        if (ConfigLoader.instance.config.modules.moose) {
            val preferences = PromptsPreferences(context)
            // Example: moose on, permission denied, tooltip still due to show, so no permission
            // item is added and only the header remains.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && !preferences.shouldShowExploreGpsTooltip()
            ) {
                items.add(PermissionMenuItem())
            }
        }
        // Never null despite the nullable return type; the list holds at least the header.
        return items

    }
}
