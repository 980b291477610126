/*
 * Receives the broadcast sent after a favourite timetable widget is pinned and stores that
 * widget's line. A broadcast with a widget id, a title and an href saves the dark theme at opacity
 * 100 with that line, then asks MooseWidgetUtils to refresh the favourite timetable widgets so the
 * new settings appear.
 */
package com.fensanix.moose.ui.widget.timetable

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fensanix.moose.ui.widget.MooseWidgetUtils

open class FavouriteTimetableWidgetPinnedReceiver : BroadcastReceiver() {

    companion object {
        const val LINE_TITLE: String = "LINE_TITLE"
        const val LINE_HREF: String = "LINE_HREF"
        const val FAVOURITE_TIMETABLE_WIDGET_BROADCAST_ID: Int = 1147852371
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Returns when there are no extras. A missing id reads as 0, which the next check also
        // rejects.
        val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: return
        if (widgetId == 0) return

        // Both the title and the href extras are required, and if either is missing nothing is
        // saved.
        val favouriteLineTitle = intent.getStringExtra(LINE_TITLE) ?: return
        val favouriteLineHref = intent.getStringExtra(LINE_HREF) ?: return

        // Fixed starting values are written: the dark theme and opacity 100, along with the pinned
        // line.
        FavouriteTimetableWidgetPreferences(context).setConfiguration(
                widgetId,
                FavouriteTimetableWidgetPreferences.THEME_DARK,
                100,
                favouriteLineTitle,
                favouriteLineHref
        )

        MooseWidgetUtils.updateFavouriteTimetableWidgets(context)
    }
}
