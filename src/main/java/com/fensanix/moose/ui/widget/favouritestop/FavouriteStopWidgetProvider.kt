/*
 * Draws favourite stop home-screen widgets from per-widget settings held in
 * FavouriteStopWidgetPreferences. onUpdate and onAppWidgetOptionsChanged both go through
 * setupWidget, which reads the stored href, name and type and passes them to
 * createStopRemoteViews. That static builder reads theme and opacity itself and can also be called
 * with explicit values, for example with id -1 for a preview. onDeleted drops the settings of
 * removed widgets.
 */
package com.fensanix.moose.ui.widget.favouritestop

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.RemoteViews
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.framework.util.alpha
import com.fensanix.moose.R

/**
 * Home-screen widget for one favourite stop: the stop's name and kind, in the chosen style and
 * opacity. Tapping it opens the stop's departures.
 */
open class FavouriteStopWidgetProvider : AppWidgetProvider() {

    companion object {

        @JvmStatic
        fun createStopRemoteViews(context: Context, widgetId: Int, stopHref: String, stopName: String, stopType: String): RemoteViews {
            val preferences = FavouriteStopWidgetPreferences(context)
            val theme = preferences.getTheme(widgetId)
            // The stored opacity is a percentage, so 100 becomes 1.0 and 40 becomes 0.4; it is
            // scaled to a 0 to 255 alpha further down.
            val opacity = preferences.getOpacity(widgetId).toFloat() / 100f
            val widgetView = RemoteViews(context.packageName, R.layout.widget_favorite_stop_normal)

            // An id of -1 (the pin preview) gets no click handler. The widget id is the request
            // code, so each widget has its own PendingIntent.
            if (widgetId != -1) {
                val intent = StopDepartureBoardActivity.getIntentFromWidget(context, stopHref, stopName)
                intent.action = System.currentTimeMillis().toString() // unique action keeps each intent distinct
                val onClick = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE)
                widgetView.setOnClickPendingIntent(R.id.widget_background, onClick)
            }

            val spannableString = SpannableString(stopName)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, stopName.length, 0)
            widgetView.setTextViewText(R.id.stop_name, spannableString)
            widgetView.setImageViewResource(R.id.icon,
                if (stopType == "tram") R.drawable.ic_search_tram_stop else R.drawable.ic_search_bus_stop)

            // Both text views get one shared colour, which is also applied to the icon as a colour
            // filter.
            val textIds = arrayListOf(R.id.title, R.id.stop_name)
            // Any theme other than THEME_LIGHT, including the unset default, gets the dark
            // backgrounds and the dark-theme text colour.
            val textColour = when (theme) {
                FavouriteStopWidgetPreferences.THEME_LIGHT -> {
                    widgetView.setImageViewResource(R.id.title_background, R.drawable.light_widget_bg)
                    widgetView.setImageViewResource(R.id.content_background, R.drawable.light_widget_bg)
                    context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255)
                }
                else -> {
                    widgetView.setImageViewResource(R.id.title_background, R.drawable.widget_bg)
                    widgetView.setImageViewResource(R.id.content_background, R.drawable.widget_bg)
                    context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255)
                }
            }
            widgetView.setInt(R.id.icon, "setColorFilter", textColour)
            for (id in textIds) {
                widgetView.setTextColor(id, textColour)
            }

            // Only the two background images take the opacity, e.g. 0.4 × 255 = 102.0, truncated
            // to 102; the text and icon colours are set without it.
            widgetView.setInt(R.id.title_background, "setImageAlpha", (opacity * 255).toInt())
            widgetView.setInt(R.id.content_background, "setImageAlpha", (opacity * 255).toInt())

            return widgetView
        }
    }

    /**
     * Removes stored settings for deleted widget ids.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        val preferences = FavouriteStopWidgetPreferences(context)
        // A null id array deletes nothing.
        appWidgetIds?.forEach { preferences.delete(it) }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach {
            // Invalid ids are skipped, so no settings are read and no update is sent for them.
            if (it != AppWidgetManager.INVALID_APPWIDGET_ID) {
                setupWidget(context, appWidgetManager, it)
            }
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        setupWidget(context, manager, appWidgetId)
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
    }

    private fun setupWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
        val preferences = FavouriteStopWidgetPreferences(context)
        // A widget with no stored settings still renders: the getters fall back to empty strings,
        // dark theme and 100 opacity, so it shows an empty name and the bus icon.
        val views = createStopRemoteViews(context, widgetId, preferences.getStopHref(widgetId),
            preferences.getStopName(widgetId), preferences.getStopType(widgetId))
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}
