package com.fensanix.moose.ui.widget.favouritestop

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fensanix.moose.ui.widget.MooseWidgetUtils

/**
 * Called back once the user has pinned a favourite stop widget from the prompt: stores the stop
 * with the dark style at full opacity and redraws the widgets.
 */
open class FavouriteStopWidgetPinnedReceiver : BroadcastReceiver() {

    companion object {
        const val STOP_HREF: String = "STOP_HREF"
        const val STOP_NAME: String = "STOP_NAME"
        const val STOP_TYPE: String = "STOP_TYPE"
        const val CURRENT_PAGE: String = "CURRENT_PAGE"
        const val FAVOURITE_STOP_WIDGET_BROADCAST_ID: Int = 1147852369
    }

    override fun onReceive(context: Context, intent: Intent) {
        val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: return
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        // The href and name are required; the stop type defaults to a bus stop.
        val stopHref = intent.getStringExtra(STOP_HREF) ?: return
        val stopName = intent.getStringExtra(STOP_NAME) ?: return
        val stopType = intent.getStringExtra(STOP_TYPE) ?: ""

        FavouriteStopWidgetPreferences(context).setConfiguration(
            widgetId,
            FavouriteStopWidgetPreferences.THEME_DARK,
            100,
            stopName,
            stopHref,
            stopType
        )

        MooseWidgetUtils.updateFavouriteStopWidgets(context)
    }
}
