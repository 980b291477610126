/*
 * Static helpers for the home-screen ticket widget. One asks the launcher to pin a new
 * TicketWidgetProvider widget, shows a preview and broadcasts to TicketWidgetPinnedReceiver on
 * success. The other sends an update broadcast to every placed instance of that provider.
 */
package com.fensanix.puffin.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetPinnedReceiver
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider

object PuffinWidgetUtils {

    /**
     * Prompts the user to place the public ticket widget onto the home screen. Does nothing on pre
     * Android 8.0 devices since pinned widgets were not supported prior to this version.
     */
    @JvmStatic
    fun showTicketWidgetPrompt(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        // If the service is unavailable, nothing happens.
        val appWidgetManager = context.getSystemService(AppWidgetManager::class.java)
        if (appWidgetManager != null) {
            // Launchers that cannot pin widgets return here without showing any prompt.
            if (!appWidgetManager.isRequestPinAppWidgetSupported) return

            // FLAG_UPDATE_CURRENT reuses a matching pending intent with this request code, so
            // repeated prompts share one callback.
            val successCallback = PendingIntent.getBroadcast(context, 1147852372,
                    Intent(context, TicketWidgetPinnedReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            // No widget id exists before pinning, so -1 is passed when building the preview views.
            val preview = TicketWidgetProvider.createTicketWidgetRemoteViews(context, -1)
            val previewBundle = Bundle()
            previewBundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, preview)

            appWidgetManager.requestPinAppWidget(ComponentName(context, TicketWidgetProvider::class.java),
                    previewBundle, successCallback)
        }
    }

    @JvmStatic
    fun updateWidgets(context: Context) {
        val intent = Intent(context, TicketWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val manager = AppWidgetManager.getInstance(context)
        // Ids of all placed widgets are collected. If none are placed, the array is empty.
        val appWidgetIds = manager.getAppWidgetIds(ComponentName(context,
                TicketWidgetProvider::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        // The provider receives this as an ordinary update broadcast and refreshes each listed
        // widget.
        context.sendBroadcast(intent)
    }

}
