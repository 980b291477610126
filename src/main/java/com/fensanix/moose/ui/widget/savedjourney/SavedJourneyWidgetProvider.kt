/*
 * Builds the saved journey widget's RemoteViews and hands them to the AppWidgetManager. Each
 * render reads the widget's theme, opacity and journey link from SavedJourneyWidgetPreferences, so
 * settings must be saved before an update to show up. onUpdate, option changes and outside callers
 * of the static builder all produce the same views. Deleting a widget clears its stored settings.
 */
package com.fensanix.moose.ui.widget.savedjourney

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.widget.RemoteViews
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.bolden
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import kotlin.jvm.JvmStatic

open class SavedJourneyWidgetProvider : AppWidgetProvider() {

    companion object {

        /**
         * Static, so code outside the provider can render a widget after saving its settings.
         * Passing -1 as the id builds the views with no tap action and the default or stored
         * settings for id -1.
         */
        @JvmStatic
        fun createJourneyRemoteViews(context: Context, widgetId: Int, href: String): RemoteViews {
            val savedJourneyWidgetPreferences = SavedJourneyWidgetPreferences(context)
            val theme = savedJourneyWidgetPreferences.getTheme(widgetId)
            // The stored percentage becomes a 0 to 1 fraction. For example, 60 becomes 0.6f.
            val opacity = savedJourneyWidgetPreferences.getOpacity(widgetId).toFloat() / 100f
            val journey = SavedJourney(href)

            val widgetView = RemoteViews(context.packageName, R.layout.widget_saved_journey)

            // The tap action is set up only for a real widget id.
            if (widgetId != -1) {
                val journeyPlannerIntent = context.mooseComponent()
                        .journeyPlannerUiModule()
                        .createJourneyPlannerIntent(context, journey, true)
                journeyPlannerIntent.action = System.currentTimeMillis().toString() // unique action keeps each intent distinct
                // The widget id is used as the request code, so each widget holds its own
                // PendingIntent.
                val pendingIntent   = PendingIntent.getActivity(
                        context,
                        widgetId,
                        journeyPlannerIntent,
                        0)
                widgetView.setOnClickPendingIntent(R.id.widget_background, pendingIntent)
            }

            // From and to names come from the SavedJourney built from the stored href and are
            // passed through bolden before display.
            widgetView.setTextViewText(R.id.from_name, journey.fromName.bolden())
            widgetView.setTextViewText(R.id.to_name, journey.toName.bolden())

            val textIds = arrayListOf(R.id.from_name, R.id.to_name, R.id.to_title)

            // A theme other than THEME_DARK or THEME_LIGHT matches neither branch. The backgrounds
            // and text colours then stay as the layout defines them.
            when (theme) {

                SavedJourneyWidgetPreferences.THEME_DARK -> {
                    widgetView.setImageViewResource(R.id.title_background, R.drawable.widget_bg)
                    widgetView.setImageViewResource(R.id.content_background, R.drawable.widget_bg)
                    for (id in textIds) widgetView.setTextColor(id, context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255))
                }

                SavedJourneyWidgetPreferences.THEME_LIGHT -> {
                    widgetView.setImageViewResource(R.id.title_background, R.drawable.light_widget_bg)
                    widgetView.setImageViewResource(R.id.content_background, R.drawable.light_widget_bg)
                    for (id in textIds) widgetView.setTextColor(id, context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255))
                }
            }

            // Only the content background takes the opacity; the title background stays opaque.
            // For example, 60 gives 0.6 × 255 = 153, and the default 100 gives 255.
            widgetView.setInt(R.id.content_background, "setImageAlpha", (opacity * 255).toInt())

            return widgetView
        }
    }

    /**
     * Removes the stored settings of every deleted widget. A null array does nothing.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        val savedJourneyPreferences = SavedJourneyWidgetPreferences(context)
        appWidgetIds?.forEach { savedJourneyPreferences.delete(it) }
    }

    /**
     * Rebuilds each listed widget and skips INVALID_APPWIDGET_ID.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach {
            if (it != AppWidgetManager.INVALID_APPWIDGET_ID) {
                setupWidget(context, appWidgetManager, it)
            }
        }
    }

    /**
     * Rebuilds the views before handing off to the base class whenever the widget's options
     * change.
     */
    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        setupWidget(context, manager, appWidgetId)
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
    }

    /**
     * Reads the stored journey link and pushes freshly built views for this single widget.
     */
    private fun setupWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
        val preferences = SavedJourneyWidgetPreferences(context)
        val views = createJourneyRemoteViews(context, widgetId, preferences.getJourneyLink(widgetId))
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}
