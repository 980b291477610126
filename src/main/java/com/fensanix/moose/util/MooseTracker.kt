package com.fensanix.moose.util

import android.app.Activity
import android.content.Context

import com.fensanix.api.Stop
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.title
import com.fensanix.framework.util.tracking.FirebaseTracker

/**
 * Analytics events of the maps, journeys and timetables screens. Each method sends one event
 * through the FirebaseTracker singleton; a null value leaves its parameter out of the event.
 */
object MooseTracker {

    @JvmStatic
    fun currentPage(activity: Activity) {
        FirebaseTracker.getInstance().currentPage(activity)
    }

    @JvmStatic
    fun deselectedTimetable(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Timetable",
                "item_id" to "Deselected journey",
                "line_id" to line?.id,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun highlightedTimetable(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Timetable",
                "item_id" to "Highlighted journey",
                "line_id" to line?.id,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun favouritedJourney(context: Context?, from: String?, to: String?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Added journey",
                "from_location" to from,
                "to_location" to to,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun removedFavouritedJourney(context: Context?, from: String?, to: String?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Removed journey",
                "from_location" to from,
                "to_location" to to,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun favouritedLine(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Added line",
                "line_id" to line?.id,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun removedFavouritedLine(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Removed line",
                "line_id" to line?.id,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun favouritedStop(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Added stop",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun removedFavouritedStop(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Removed stop",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun mapMarkerPinDropped(context: Context?, address: String?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Map",
                "item_id" to "Dropped pin",
                "selected_item" to address,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun performedSearch(context: Context?, searchTerm: String?, selectedItem: String?, position: Int?) {
        FirebaseTracker.getInstance().trackEvent(
            "search", mapOf(
                "search_term" to searchTerm,
                "selected_item" to selectedItem,
                "selected_item_position" to position,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun showedNetworkChange(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "content_type" to "Network change",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun showedFavouriteWidgetPrompt(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "content_type" to "Widget prompt",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun dismissedFavouriteWidgetPrompt(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Widget prompt",
                "item_id" to "Dismissed",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedCurrentLocation(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Current location",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedGpsTooltipDismiss(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Dismiss GPS tooltip",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedDepartureInfo(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Departure info",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedDepartures(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Departures",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedDestinations(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Destinations",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedSendDeparturesToWearable(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Send departures to wearable",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedFavouriteStop(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Stop",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedFavouriteStopWidget(context: Context?, stop: Stop?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Widget",
                "item_id" to "Favourite stop",
                "widget_type" to "favourite_stop",
                "stop_atco" to stop?.atcoCode,
                "stop_name" to stop?.commonName
            )
        )
    }

    @JvmStatic
    fun tappedFavouriteLine(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Favourite",
                "item_id" to "Line",
                "line_id" to line?.id,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedFavouriteLineWidget(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Widget",
                "item_id" to "Favourite timetable",
                "widget_type" to "favourite_timetable",
                "line_id" to line?.id
            )
        )
    }

    @JvmStatic
    fun tappedFavouriteJourneyWidget(context: Context?, journey: SavedJourney?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Widget",
                "item_id" to "Saved journey",
                "widget_type" to "saved_journey",
                "from_location" to journey?.fromName,
                "to_location" to journey?.toName
            )
        )
    }

    @JvmStatic
    fun tappedSingleLine(context: Context?, line: Line?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Line",
                "item_id" to line?.title,
                "line_id" to line?.id,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedEarlierJourney(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Earlier journeys",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedLaterJourney(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Later journeys",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedGetMeHere(context: Context?, destination: String?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Get me here",
                "to_location" to destination,
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedJourneySearch(context: Context?, from: String?, to: String?, fromFavourite: Boolean) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Journey search",
                "from_location" to from,
                "to_location" to to,
                "from_favourite" to fromFavourite.toString(),
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedServiceAlert(context: Context?, alerts: List<DisruptionAlert>) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Service alert",
                "item_id" to alerts.size.toString(),
                "disruption_id" to alerts.joinToString(",") { it.id },
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedFeedbackPrompt(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Feedback prompt",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedFeedback(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Destination alert feedback",
                "item_id" to "Feedback form",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedDestinationFeedbackPositive(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Destination alert feedback",
                "item_id" to "Positive",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedDestinationFeedbackNegative(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Destination alert feedback",
                "item_id" to "Negative",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun tappedDestinationFeedbackNeutral(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Destination alert feedback",
                "item_id" to "Neutral",
                "current_page" to context.title?.toString()
            )
        )
    }

    @JvmStatic
    fun showedDestinationNotification(stopName: String?) {
        FirebaseTracker.getInstance().trackEvent(
            "showed_notification", mapOf(
                "item_id" to "Destination notification",
                "stop_name" to stopName
            )
        )
    }
}
