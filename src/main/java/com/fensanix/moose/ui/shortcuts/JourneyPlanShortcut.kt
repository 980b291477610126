/*
 * Builds the launcher shortcut that opens the journey planner, combining the id "journey-planner",
 * the planner title as short and long label, an icon and a launch intent into one ShortcutInfo.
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

import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerActivity
import com.fensanix.moose.R

class JourneyPlanShortcut {

    companion object {
        /**
         * Creates Nav Menu shortcut for "Journey Planner" screen
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        @JvmStatic
        fun create(context: Context): ShortcutInfo {
            // ShortcutInfo exists only from API 25, so callers must check the version before
            // calling create.
            return ShortcutInfo.Builder(context, "journey-planner")
                .setShortLabel(context.getString(R.string.activity_journey_planner_title))
                .setLongLabel(context.getString(R.string.activity_journey_planner_title))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_nav_jp))
                .setIntent(
                    Intent(context, JourneyPlannerActivity::class.java).apply {
                        action = Intent.ACTION_VIEW
                        // NEW_TASK is needed when the launcher starts the activity; CLEAR_TOP
                        // drops any screens above an existing planner instance.
                        flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK
                    }
                ).build()
        }
    }

}
