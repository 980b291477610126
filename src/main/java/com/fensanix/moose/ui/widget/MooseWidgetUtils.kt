/*
 * Refreshes the app's three kinds of home-screen widget (favourite stop, favourite timetable and
 * saved journey) and asks the launcher to pin new ones. The update methods each hand a provider
 * class to updateWidgets, which broadcasts ACTION_APPWIDGET_UPDATE with every widget id of that
 * provider. Each prompt method does the same four steps: puts the selected item into a broadcast
 * PendingIntent aimed at a matching pinned receiver, builds a RemoteViews preview through the
 * provider, and passes both to requestPinAppWidget. On releases before Android O, or with
 * launchers lacking pin support, the prompts do nothing.
 */
package com.fensanix.moose.ui.widget

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetPinnedReceiver
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetProvider
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetPinnedReceiver
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetProvider
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetPinnedReceiver
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetProvider

/**
 * Utils to update app widgets.
 */
object MooseWidgetUtils {

    /**
     * Forces all favourite stop widgets to refresh.
     */
    @JvmStatic
    fun updateFavouriteStopWidgets(context: Context) {
        // Targets only widgets owned by this provider; instances of the other two providers are
        // left alone.
        updateWidgets(context, FavouriteStopWidgetProvider::class.java)
    }

    /**
     * Forces all favourite timetable widgets to refresh.
     */
    @JvmStatic
    fun updateFavouriteTimetableWidgets(context: Context) {
        updateWidgets(context, FavouriteTimetableWidgetProvider::class.java)
    }

    /**
     * Forces all saved journey widgets to refresh.
     */
    @JvmStatic
    fun updateSavedJourneyWidgets(context: Context) {
        updateWidgets(context, SavedJourneyWidgetProvider::class.java)
    }

    /**
     * Show a prompt for the user to add a Favourite stop widget.
     */
    @JvmStatic
    fun showFavouriteStopWidgetPrompt(context: Context, currentPage: String, selectedStopHref: String,
                                      selectedStopName: String, selectedStopType: String) {
        // requestPinAppWidget exists only from API 26 (O); below that the prompt is silently
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val widgetManager = context.getSystemService(AppWidgetManager::class.java)

            // A launcher may refuse pin requests, in which case nothing is shown and the caller
            // gets no feedback.
            if (widgetManager != null && widgetManager.isRequestPinAppWidgetSupported) {
                val pinnedWidgetCallbackIntent = Intent(context, FavouriteStopWidgetPinnedReceiver::class.java)

                // These extras travel in the callback broadcast, so the receiver must look them up
                // by exactly these keys.
                val extras = Bundle()
                extras.putString("STOP_HREF", selectedStopHref)
                extras.putString("STOP_NAME", selectedStopName)
                extras.putString("STOP_TYPE", selectedStopType)
                extras.putString("CURRENT_PAGE", currentPage)
                pinnedWidgetCallbackIntent.putExtras(extras)

                // With a fixed request code and FLAG_UPDATE_CURRENT, a second prompt for this
                // receiver overwrites the extras of an earlier pending callback, so only the most
                // recent stop is delivered; the system adds the new widget's id when it fires.
                val successCallback = PendingIntent.getBroadcast(
                        context,
                        1147852369,
                        pinnedWidgetCallbackIntent,
                        FLAG_UPDATE_CURRENT
                )

                //Get a preview RemoteViews instance to display on the prompt.
                val initialLayout = FavouriteStopWidgetProvider.createStopRemoteViews(context, -1,
                        selectedStopHref, selectedStopName, selectedStopType)

                val previewBundle = Bundle()
                // Placing the RemoteViews under EXTRA_APPWIDGET_PREVIEW lets the pin dialog show
                // the selected stop instead of the provider's default preview.
                previewBundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, initialLayout);

                // The callback broadcast is sent only if the user confirms the pin; cancelling
                // leaves it unsent.
                widgetManager.requestPinAppWidget(
                        ComponentName(context, FavouriteStopWidgetProvider::class.java),
                        previewBundle,
                        successCallback
                )
            }
        }
    }

    /**
     * Show a prompt for the user to add a Favourite timetable widget.
     */
    @JvmStatic
    fun showFavouriteTimetableWidgetPrompt(context: Context, lineTitle: String, lineHref: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val widgetManager = context.getSystemService(AppWidgetManager::class.java)

            if (widgetManager != null && widgetManager.isRequestPinAppWidgetSupported) {
                val pinnedWidgetCallbackIntent = Intent(context, FavouriteTimetableWidgetPinnedReceiver::class.java)

                val extras = Bundle()
                extras.putString("LINE_TITLE", lineTitle)
                extras.putString("LINE_HREF", lineHref)
                pinnedWidgetCallbackIntent.putExtras(extras)

                // Uses a request code distinct from the stop and journey prompts.
                val successCallback = PendingIntent.getBroadcast(
                        context,
                        1147852371,
                        pinnedWidgetCallbackIntent,
                        FLAG_UPDATE_CURRENT
                )

                //Get a preview RemoteViews instance to display on the prompt.
                val initialLayout: RemoteViews = FavouriteTimetableWidgetProvider.createTimetableRemoteViews(context, -1, lineHref, lineTitle);

                val previewBundle = Bundle();
                previewBundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, initialLayout);

                widgetManager.requestPinAppWidget(
                        ComponentName(context, FavouriteTimetableWidgetProvider::class.java),
                        previewBundle,
                        successCallback
                )
            }
        }
    }

    /**
     * Show a prompt for the user to add a Saved Journey widget.
     */
    @JvmStatic
    fun showSavedJourneyWidgetPrompt(context: Context, savedJourney: SavedJourney) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val widgetManager = context.getSystemService(AppWidgetManager::class.java)

            if (widgetManager != null && widgetManager.isRequestPinAppWidgetSupported) {
                val pinnedWidgetCallbackIntent = Intent(context, SavedJourneyWidgetPinnedReceiver::class.java)

                val extras = Bundle().apply {
                    // Only the href is passed on, so the receiver must identify the journey by
                    // href alone.
                    putString("SAVED_JOURNEY", savedJourney.href)
                }
                pinnedWidgetCallbackIntent.putExtras(extras)

                val successCallbackRequestCode = 1147852370

                val successCallback = PendingIntent.getBroadcast(
                    context,
                    successCallbackRequestCode,
                    pinnedWidgetCallbackIntent,
                    FLAG_UPDATE_CURRENT
                )

                //Get a preview RemoteViews instance to display on the prompt.
                val initialLayout = SavedJourneyWidgetProvider.createJourneyRemoteViews(
                    context, -1, savedJourney.href)

                // Same preview arrangement as the other prompts, showing this journey in the pin
                // dialog.
                val previewBundle = Bundle().apply {
                    putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, initialLayout)
                }

                widgetManager.requestPinAppWidget(
                    ComponentName(context, SavedJourneyWidgetProvider::class.java),
                    previewBundle,
                    successCallback
                )
            }
        }
    }

    /**
     * Sends an explicit broadcast to the provider carrying the same action a system update uses,
     * so the provider treats it as an update for every listed id.
     */
    private fun updateWidgets(context: Context, providerClass: Class<*>) {
        val intent = Intent(context, providerClass).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

            val widgetManager = AppWidgetManager.getInstance(context)
            // With no placed widgets this is an empty array; the broadcast still goes out and
            // updates nothing.
            val ids = widgetManager.getAppWidgetIds(ComponentName(context, providerClass))

            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }

        context.sendBroadcast(intent)
    }

}
