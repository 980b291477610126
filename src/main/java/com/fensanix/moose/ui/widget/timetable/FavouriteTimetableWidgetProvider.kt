/*
 * Builds the favourite timetable widget's RemoteViews and hands them to the AppWidgetManager. Each
 * render reads the theme and opacity from FavouriteTimetableWidgetPreferences, and setupWidget
 * also reads the stored line link and title from there. Tapping a real widget opens LineActivity
 * for the stored line. Deleting a widget clears its stored settings.
 */
package com.fensanix.moose.ui.widget.timetable

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.RemoteViews
import com.fensanix.features.lines.ui.activity.LineActivity
import com.fensanix.framework.util.alpha
import com.fensanix.moose.R
import kotlin.jvm.JvmStatic

open class FavouriteTimetableWidgetProvider : AppWidgetProvider() {

    companion object {

        /**
         * Static, so other code can render a widget right after saving its settings. A widget id
         * of -1 produces views with no tap action.
         */
        @JvmStatic
        fun createTimetableRemoteViews(context: Context, widgetId: Int, lineHref: String, lineTitle: String): RemoteViews {
            val timetableWidgetPreferences = FavouriteTimetableWidgetPreferences(context)
            val theme = timetableWidgetPreferences.getTheme(widgetId)
            val opacity = timetableWidgetPreferences.getOpacity(widgetId).toFloat() / 100f
            val widgetView = RemoteViews(context.packageName, R.layout.widget_favorite_timetable_normal)

            if (widgetId != -1) {
                val lineIntent = LineActivity.getIntentWithLineLinkFromWidget(
                    context, lineHref, lineTitle
                )
                // CLEAR_TOP is added so the launch drops any activities above an existing
                // LineActivity instance.
                lineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                lineIntent.action = System.currentTimeMillis().toString() // unique action keeps each intent distinct
                // The widget id is the request code, and together with the unique action this
                // gives each widget and each render a distinct PendingIntent.
                val lineOnClick = PendingIntent.getActivity(
                    context,
                    widgetId,
                    lineIntent,
                    0
                )
                widgetView.setOnClickPendingIntent(
                    R.id.widget_background,
                    lineOnClick
                )
            }

            val textIds = arrayListOf(R.id.title, R.id.line_title)

            // The whole title is made bold. An empty title gives an empty span from 0 to 0.
            val spannableString = SpannableString(lineTitle)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, lineTitle.length, 0)
            widgetView.setTextViewText(
                R.id.line_title,
                spannableString
            )

            // A theme that matches neither constant leaves the backgrounds, icon tint and text
            // colours as the layout defines them.
            when (theme) {
                FavouriteTimetableWidgetPreferences.THEME_DARK -> {
                    widgetView.setImageViewResource(R.id.title_background, R.drawable.widget_bg)
                    widgetView.setImageViewResource(R.id.content_background, R.drawable.widget_bg)
                    // The icon is tinted with the same colour as the text, so it follows the
                    // theme.
                    widgetView.setInt(R.id.icon, "setColorFilter", context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255))
                    for (id in textIds)
                        widgetView.setTextColor(
                            id,
                            context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255)
                        )
                }

                FavouriteTimetableWidgetPreferences.THEME_LIGHT -> {
                    widgetView.setImageViewResource(R.id.title_background, R.drawable.light_widget_bg)
                    widgetView.setImageViewResource(R.id.content_background, R.drawable.light_widget_bg)
                    widgetView.setInt(R.id.icon, "setColorFilter",
                        context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255))

                    for (id in textIds)
                        widgetView.setTextColor(
                            id,
                            context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255)
                        )
                }
            }

            // Both backgrounds take the opacity. For example, a stored 50 gives 0.5 × 255 = 127.5,
            // which truncates to 127.
            widgetView.setInt(R.id.title_background, "setImageAlpha", (opacity * 255).toInt())
            widgetView.setInt(R.id.content_background, "setImageAlpha", (opacity * 255).toInt())

            return widgetView
        }
    }

    /**
     * Removes the stored settings of each deleted widget. A null array does nothing.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        val preferences = FavouriteTimetableWidgetPreferences(context)
        appWidgetIds?.forEach { preferences.delete(it) }
    }

    /**
     * Rebuilds every listed widget except INVALID_APPWIDGET_ID.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach {
            if (it != AppWidgetManager.INVALID_APPWIDGET_ID) {
                setupWidget(context, appWidgetManager, it)
            }
        }
    }

    /**
     * Rebuilds the views before calling the base class whenever the widget's options change.
     */
    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        setupWidget(context, manager, appWidgetId)
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
    }

    /**
     * Loads the stored link and title (each empty if unset) and pushes freshly built views for
     * this widget.
     */
    private fun setupWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
        val preferences = FavouriteTimetableWidgetPreferences(context)
        val views = createTimetableRemoteViews(context, widgetId, preferences.getLineLink(widgetId), preferences.getLineTitle(widgetId))
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}
