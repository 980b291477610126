/*
 * Most methods go through select, which builds a select_content event from content_type, item_id,
 * any extra pairs and the current page title. The search, showed_content, widget tap, journey
 * search and notification events build their maps directly, and the widget taps and the
 * notification carry no current_page. currentPage forwards to the tracker without building a map.
 * @JvmStatic lets Java callers reach each method on MooseTracker without going through INSTANCE.
 */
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

    /**
     * Page tracking is left entirely to FirebaseTracker.
     */
    @JvmStatic
    fun currentPage(activity: Activity) {
        FirebaseTracker.getInstance().currentPage(activity)
    }

    /**
     * Deselect and highlight share content_type "Timetable" and differ only in item_id; line?.id
     * is null when no line is given.
     */
    @JvmStatic
    fun deselectedTimetable(context: Context?, line: Line?) {
        select(context, "Timetable", "Deselected journey", "line_id" to line?.id)
    }

    @JvmStatic
    fun highlightedTimetable(context: Context?, line: Line?) {
        select(context, "Timetable", "Highlighted journey", "line_id" to line?.id)
    }

    /**
     * Adding and removing a favourite journey send the same from and to parameters and differ only
     * in item_id.
     */
    @JvmStatic
    fun favouritedJourney(context: Context?, from: String?, to: String?) {
        select(context, "Favourite", "Added journey", "from_location" to from, "to_location" to to)
    }

    @JvmStatic
    fun removedFavouritedJourney(context: Context?, from: String?, to: String?) {
        select(context, "Favourite", "Removed journey", "from_location" to from, "to_location" to to)
    }

    @JvmStatic
    fun favouritedLine(context: Context?, line: Line?) {
        select(context, "Favourite", "Added line", "line_id" to line?.id)
    }

    @JvmStatic
    fun removedFavouritedLine(context: Context?, line: Line?) {
        select(context, "Favourite", "Removed line", "line_id" to line?.id)
    }

    /**
     * Stops are described by their ATCO code and common name; both are null for a null stop.
     */
    @JvmStatic
    fun favouritedStop(context: Context?, stop: Stop?) {
        select(context, "Favourite", "Added stop", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    @JvmStatic
    fun removedFavouritedStop(context: Context?, stop: Stop?) {
        select(context, "Favourite", "Removed stop", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    @JvmStatic
    fun mapMarkerPinDropped(context: Context?, address: String?) {
        select(context, "Map", "Dropped pin", "selected_item" to address)
    }

    /**
     * Sent as a "search" event rather than select_content; position goes in as the Int it is, not
     * as text.
     */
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

    /**
     * This and showedFavouriteWidgetPrompt send the same showed_content event and differ only in
     * content_type.
     */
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

    /**
     * Dismissing the prompt is a select_content event, while showing it is a showed_content event.
     */
    @JvmStatic
    fun dismissedFavouriteWidgetPrompt(context: Context?) {
        select(context, "Widget prompt", "Dismissed")
    }

    /**
     * Button presses use content_type "Button press" with the button named in item_id.
     */
    @JvmStatic
    fun tappedCurrentLocation(context: Context?) {
        select(context, "Button press", "Current location")
    }

    @JvmStatic
    fun tappedGpsTooltipDismiss(context: Context?) {
        select(context, "Button press", "Dismiss GPS tooltip")
    }

    @JvmStatic
    fun tappedDepartureInfo(context: Context?, stop: Stop?) {
        select(context, "Button press", "Departure info", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    @JvmStatic
    fun tappedDepartures(context: Context?, stop: Stop?) {
        select(context, "Button press", "Departures", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    @JvmStatic
    fun tappedDestinations(context: Context?, stop: Stop?) {
        select(context, "Button press", "Destinations", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    @JvmStatic
    fun tappedSendDeparturesToWearable(context: Context?, stop: Stop?) {
        select(context, "Button press", "Send departures to wearable", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    /**
     * Unlike favouritedStop, item_id here is just "Stop", which separates a tap on a favourite
     * from adding one.
     */
    @JvmStatic
    fun tappedFavouriteStop(context: Context?, stop: Stop?) {
        select(context, "Favourite", "Stop", "stop_atco" to stop?.atcoCode, "stop_name" to stop?.commonName)
    }

    /**
     * Widget taps send content_type "Widget" with a fixed item_id and widget_type, and no
     * current_page entry.
     */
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
        select(context, "Favourite", "Line", "line_id" to line?.id)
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

    /**
     * The item_id is the line's title, so it varies from line to line and is null for a null line.
     */
    @JvmStatic
    fun tappedSingleLine(context: Context?, line: Line?) {
        select(context, "Line", line?.title, "line_id" to line?.id)
    }

    @JvmStatic
    fun tappedEarlierJourney(context: Context?) {
        select(context, "Button press", "Earlier journeys")
    }

    @JvmStatic
    fun tappedLaterJourney(context: Context?) {
        select(context, "Button press", "Later journeys")
    }

    @JvmStatic
    fun tappedGetMeHere(context: Context?, destination: String?) {
        select(context, "Button press", "Get me here", "to_location" to destination)
    }

    /**
     * fromFavourite is sent as the text "true" or "false".
     */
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

    /**
     * item_id is the alert count as text and disruption_id joins the ids with commas, e.g. two
     * alerts with ids a1 and b2 give "2" and "a1,b2"; an empty list gives "0" and an empty join.
     */
    @JvmStatic
    fun tappedServiceAlert(context: Context?, alerts: List<DisruptionAlert>) {
        select(context, "Service alert", alerts.size.toString(), "disruption_id" to alerts.joinToString(",") { it.id })
    }

    @JvmStatic
    fun tappedFeedbackPrompt(context: Context?) {
        select(context, "Button press", "Feedback prompt")
    }

    /**
     * The feedback form and the three ratings share content_type "Destination alert feedback" and
     * differ only in item_id.
     */
    @JvmStatic
    fun tappedFeedback(context: Context?) {
        select(context, "Destination alert feedback", "Feedback form")
    }

    @JvmStatic
    fun tappedDestinationFeedbackPositive(context: Context?) {
        select(context, "Destination alert feedback", "Positive")
    }

    @JvmStatic
    fun tappedDestinationFeedbackNegative(context: Context?) {
        select(context, "Destination alert feedback", "Negative")
    }

    @JvmStatic
    fun tappedDestinationFeedbackNeutral(context: Context?) {
        select(context, "Destination alert feedback", "Neutral")
    }

    /**
     * It takes no Context, so this event has no current_page and carries only the fixed item_id
     * and the stop name.
     */
    @JvmStatic
    fun showedDestinationNotification(stopName: String?) {
        FirebaseTracker.getInstance().trackEvent(
            "showed_notification", mapOf(
                "item_id" to "Destination notification",
                "stop_name" to stopName
            )
        )
    }

    /**
     * A "select_content" event: its type and item, then the extra parameters, then the page it
     * happened on.
     */
    private fun select(context: Context?, type: String?, item: String?, vararg extra: Pair<String, Any?>) {
        // The spread puts the extra pairs between item_id and current_page, and mapOf keeps that
        // order; with duplicate keys the later pair wins, so an extra named current_page would be
        // replaced by the page title.
        FirebaseTracker.getInstance().trackEvent(
            "select_content",
            mapOf("content_type" to type, "item_id" to item, *extra, "current_page" to context.title?.toString())
        )
    }
}
