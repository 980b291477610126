/*
 * Builds the launcher shortcut for the timetables screen, which opens the lines list activity;
 * create fills a ShortcutInfo with the id "timetables", the lines menu title as both labels, an
 * icon and an explicit intent.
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

import com.fensanix.features.lines.ui.activity.LinesListActivity
import com.fensanix.moose.R

class TimetablesShortcut {

    companion object {
        /**
         * Creates Nav Menu shortcut for "Timetables" screen
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        @JvmStatic
        fun create(context: Context): ShortcutInfo {
            // Reusing the same id on each call means republishing replaces the shortcut instead of
            // adding a second one.
            return ShortcutInfo.Builder(context, "timetables")
                .setShortLabel(context.getString(R.string.activity_lines_menu_title))
                .setLongLabel(context.getString(R.string.activity_lines_menu_title))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_nav_timetables))
                .setIntent(
                    Intent(context, LinesListActivity::class.java).apply {
                        // setIntent requires the intent to carry an action.
                        action = Intent.ACTION_VIEW
                        flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK
                    }
                ).build()
        }
    }

}
