package com.fensanix.moose.ui.widget.savedjourney

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.moose.ui.widget.MooseWidgetUtils

/***
 * SavedJourneyWidgetPinnedReceiver
 *
 * A broadcast receiver responding when a saved journey widget is pinned. It stores the href of
 * the journey passed in the intent and applies the default widget configuration.
 */
open class SavedJourneyWidgetPinnedReceiver: BroadcastReceiver() {

    companion object {
        const val SAVED_JOURNEY_WIDGET_BROADCAST_ID = 1147852370
        const val SAVED_JOURNEY = "SAVED_JOURNEY"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // With no extras or no valid widget id, nothing is stored.
        val extras = intent.extras ?: return
        val appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return
        }

        val favHref = intent.getStringExtra(SAVED_JOURNEY)

        // With no SAVED_JOURNEY extra, the widget gets no configuration here.
        favHref?.let {
            val journey = SavedJourney(favHref)
            // Save this journey with the first style and full opacity
            SavedJourneyWidgetPreferences(context).setConfiguration(appWidgetId, 0, 100, journey.href)
            // Widgets are refreshed so the pinned one picks up the configuration just written.
            MooseWidgetUtils.updateSavedJourneyWidgets(context)
        }
    }
}
