package com.fensanix.puffin.ui.widget.tickets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils

/**
 * Called back once the user has pinned the ticket widget from the prompt: stores the dark style at
 * full opacity and redraws the widgets.
 */
open class TicketWidgetPinnedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: return
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        TicketWidgetPreferences(context).setConfiguration(widgetId, TicketWidgetPreferences.THEME_DARK, 100)

        PuffinWidgetUtils.updateWidgets(context)
    }
}
