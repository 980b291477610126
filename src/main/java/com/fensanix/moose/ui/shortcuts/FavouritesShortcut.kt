/*
 * Builds the launcher shortcut that opens the favourites screen, packing a fixed id, the screen
 * title as both labels, an icon and a launch intent into a ShortcutInfo for the caller to publish.
 */
package com.fensanix.moose.ui.shortcuts

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi

import com.fensanix.features.favourites.ui.activity.FavouritesActivity
import com.fensanix.moose.R

class FavouritesShortcut {

    companion object {
        /**
         * Creates Nav Menu shortcut for "Favourites" screen
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        @JvmStatic
        fun create(context: Context): ShortcutInfo {
            // The fixed id lets a republished shortcut replace the earlier one rather than add a
            // second; callers must check for API 25 first.
            return ShortcutInfo.Builder(context, "favourites")
                .setShortLabel(context.getString(R.string.activity_favourites_title))
                .setLongLabel(context.getString(R.string.activity_favourites_title))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_nav_favourites))
                .setIntent(
                    Intent(context, FavouritesActivity::class.java).apply {
                        // setIntent rejects an intent without an action, hence ACTION_VIEW.
                        action = Intent.ACTION_VIEW
                        flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK
                    }
                ).build()
        }
    }

}
