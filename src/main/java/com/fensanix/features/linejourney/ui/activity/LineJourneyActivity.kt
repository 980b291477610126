/*
 * Shows a single journey of a line. The journey link, starting stop href and an optional line
 * arrive in the intent. Injected helpers load the journey, its route shape and the starting stop,
 * and each result is published on RxBus for any listener. refreshData chains the loads: the shape
 * request needs the shapes link from the built PinnedLineJourney, so it only runs on the call made
 * after the journey arrives, while the stop request is independent. Notification events from the
 * bus switch a destination alert between the journey's stop visits, and the journey is saved or
 * dropped through PinnedLineJourneyHelper to match.
 */
package com.fensanix.features.linejourney.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible

import com.fensanix.api.Stop
import com.fensanix.api.helper.ShapeHelper
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.features.linejourney.api.Journey
import com.fensanix.features.linejourney.api.JourneyRetrievedEvent
import com.fensanix.features.linejourney.api.NotificationSelectedEvent
import com.fensanix.features.linejourney.api.PinnedLineJourney
import com.fensanix.features.linejourney.api.PinnedLineStopVisit
import com.fensanix.features.linejourney.api.RefreshEvent
import com.fensanix.features.linejourney.api.ShapeRetrievedEvent
import com.fensanix.features.linejourney.api.StopRetrievedEvent
import com.fensanix.features.linejourney.api.helper.JourneyHelper
import com.fensanix.features.linejourney.ui.fragment.LineJourneyMapFragment
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.readyRun
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setActionStatusColor
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.gps.GpsUtils
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.framework.util.asLatLng
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.helper.PinnedLineJourneyHelper
import com.fensanix.moose.ui.notifications.MooseGeoFenceHelper

import javax.inject.Inject

import net.callumtaylor.geojson.GeoJsonObject

import org.joda.time.DateTime

/**
 * Covers the deprecated platform calls used below, such as getParcelableExtra and onBackPressed.
 */
@Suppress("DEPRECATION")
class LineJourneyActivity : BaseActivity() {

    private lateinit var journeyToolbar: View
    private lateinit var selectedJourneyLink: String
    private lateinit var startingStopHref: String
    private var selectedLine: Line? = null
    @Inject lateinit var stopHelper: StopsHelper
    @Inject lateinit var shapeHelper: ShapeHelper
    @Inject lateinit var journeyHelper: JourneyHelper
    @Inject lateinit var promptsPreferences: PromptsPreferences
    private var selectedJourney: Journey? = null
    private var stop: Stop? = null
    private var shape: GeoJsonObject? = null
    /**
     * Holds the pinned copy from onCreate until the server response replaces it in refreshData;
     * its stopVisits carry the alert flags that setUpNotification edits.
     */
    private var journey: PinnedLineJourney? = null
    lateinit var pinnedLineJourneyHelper : PinnedLineJourneyHelper
    /**
     * These three flags make repeated refreshData calls from onResume request only the parts not
     * loaded yet.
     */
    private var stopRetrieved = false
    private var shapesRetrieved = false
    private var journeyRetrieved = false
    /**
     * Read once when the activity is constructed; decides whether the toolbar slice image can be
     * shown at all.
     */
    var timetableJourneyToolbarSliceEnabled = MooseConstants.timetableJourneyToolbarSliceEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mooseComponent().lineJourneyComponent().inject(this)

        pinnedLineJourneyHelper = PinnedLineJourneyHelper(this)

        val journeyLink = intent.getStringExtra(EXTRA_JOURNEY_LINK)
        // A missing or empty link ends the activity before any view is built; finishing inside
        // onCreate skips onResume, so refreshData never reads the uninitialised
        // selectedJourneyLink.
        if (journeyLink.isNullOrEmpty()) {
            finish()
            return
        }
        selectedJourneyLink = journeyLink
        // A missing starting stop becomes an empty href, which is still passed to getStop.
        startingStopHref = intent.getStringExtra(EXTRA_STARTING_STOP).orEmpty()
        selectedLine = intent.getParcelableExtra(EXTRA_LINE)

        setContentView(R.layout.activity_journey)
        // The default toolbar is hidden and the journey toolbar is inserted at index 0, so it sits
        // first in the app bar.
        toolbar?.isVisible = false

        journeyToolbar = appbarLayout.inflate(R.layout.include_journey_toolbar)
        journeyToolbar.findViewById<ImageView>(R.id.journey_toolbar_back).setOnClickListener { finish() }
        appbarLayout.addView(journeyToolbar, 0)

        // Loading the saved copy first lets refreshData carry its alert flags over to the freshly
        // fetched journey, matched by stop href.
        if (pinnedLineJourneyHelper.isSaved(selectedJourneyLink)) {
            journey = pinnedLineJourneyHelper.getJourney(selectedJourneyLink)
        }

        val lineTitle = intent.getStringExtra(EXTRA_LINE_TITLE)
        journeyToolbar.findViewById<TextView>(R.id.journey_line_title).text = lineTitle

        // Runs after the pinned lookup because, without a line in the intent, the pinned journey's
        // colours are used.
        applyColoursToToolbarAndTabs()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume; the retrieved flags keep finished loads from repeating.
        refreshData()
        Tracker.currentPage(this)

        // Errors from the event stream are printed instead of being thrown.
        subscribe(RxBus.publisher.ofType(NotificationSelectedEvent::class.java)
                .subscribe(::notificationSelected) { e -> e.printStackTrace() }
        )
    }

    private fun notificationSelected(event: NotificationSelectedEvent) {
        // can't set alert without journey details
        if (journey == null || event.isDeleteNotification) {
            return
        }

        // The preference is set before the dialog shows, so even cancelling the explanation means
        // it is skipped next time.
        if (promptsPreferences.wasDestinationAlertInfoDisplayed()) {
            setUpNotification(event)
        } else {
            promptsPreferences.setDisplayedDestinationAlertInfo()
            AlertDialog.Builder(this)
                    .setTitle(R.string.destination_dialog_title)
                    .setMessage(R.string.destination_dialog_description)
                    .setPositiveButton(R.string.destination_dialog_confirm) { _, _ ->
                        setUpNotification(event)
                    }
                    .setNegativeButton(R.string.generic_cancel, null)
                    .show()
        }
    }

    private fun setUpNotification(event: NotificationSelectedEvent) {
        // The checks apply only when adding an alert; removals go straight through. They run in
        // order: notifications, then location permission, then GPS, and the first failure shows a
        // dialog and returns without changing any visit.
        if (event.isAddNotification) {
            val context = this
            when {
                !(NotificationManagerCompat.from(context).areNotificationsEnabled()) -> {
                    AlertDialog.Builder(context)
                            .setMessage(R.string.dialog_notification_alert_blocked)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    return
                }
                !GpsUtils.hasLocationPermission(context) -> {
                    // Confirming asks for fine location; the answer comes back in
                    // onRequestPermissionsResult, and the user has to select the alert again.
                    AlertDialog.Builder(context)
                            .setMessage(R.string.dialog_notification_alert_permission)
                            .setPositiveButton(R.string.ok
                            ) { _, _ ->
                                ActivityCompat.requestPermissions(this,
                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                        REQUEST_CODE_LOCATION
                                )
                            }
                            .show()
                    return
                }
                !GpsUtils.isGpsTurnedOn(context) -> {
                    AlertDialog.Builder(context)
                            .setMessage(R.string.dialog_notification_alert_gps_off)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    return
                }
            }
        }

        var otherAlert : PinnedLineStopVisit? = null

        // At most one visit keeps an alert. The selected visit is matched by identity, so the
        // event must carry the same instance held in journey.stopVisits; every other visit is
        // cleared, and the last one that had an alert is remembered.
        journey?.stopVisits?.forEach {
            if (it === event.visit) {
                it.hasAlert = event.isAddNotification
            } else {
                if (it.hasAlert) {
                    otherAlert = it
                }
                it.hasAlert = false
            }
        }

        // The journey is always removed first and only re-added when an alert is being set, so
        // removing the only alert also unpins the journey.
        pinnedLineJourneyHelper.removeJourney(selectedJourneyLink)
        // The displaced alert is announced in a new event so listeners can update it.
        otherAlert?.let { RxBus.publish(NotificationSelectedEvent(journey, it, false, true)) }

        if (event.isAddNotification && !event.isDeleteNotification) {
            pinnedLineJourneyHelper.addJourney(journey)

            SnackbarUtils.queueSnackbar(snackbar, getString(R.string.alert_set), 1)
        }

        RxBus.publish(RefreshEvent())

        MooseGeoFenceHelper(this)
    }

    private fun refreshData() {
        if (!journeyRetrieved) {
            journeyHelper.getJourney(selectedJourneyLink,
                    readyRun { journey ->
                        journeyRetrieved = true

                        val stopVisits = arrayListOf<PinnedLineStopVisit>()
                        for (visit in journey.visits) {
                            // Visits with neither aimed time, no stop or no location are skipped,
                            // so stopVisits can be shorter than journey.visits.
                            val departureTime = visit.aimedDepartureTime ?: visit.aimedArrivalTime ?: continue

                            val stop = visit.stop ?: continue
                            val location = stop.location ?: continue

                            // Keeps an alert if the journey held before this response, usually the
                            // pinned copy, had one on the same stop href.
                            val currentNotification = this@LineJourneyActivity.journey?.stopVisits?.find {it.stopHref == stop.href && it.hasAlert}

                            stopVisits += PinnedLineStopVisit(stop.commonName,
                                    stop.href,
                                    stop.stopType,
                                    location.coordinates.asLatLng(),
                                    DateTime(departureTime),
                                    currentNotification != null
                            )
                        }

                        val shapesLink = journey.shapeLink?.href
                        val vehiclesLink = journey.line?.vehiclesLink
                        val lineTitle = journey.line?.title.orEmpty()
                        // An empty visits list makes last() throw; a null arrival time gives an
                        // expiry of the current time, because Joda treats a null instant as now.
                        val finishArrivalTime = journey.visits.last().aimedArrivalTime
                        val expiryDateTime = DateTime(finishArrivalTime)
                        val lineColour = journey.line?.colors

                        // Replaces the pinned copy; the alert flags were already carried over into
                        // stopVisits.
                        this@LineJourneyActivity.journey = PinnedLineJourney(
                                selectedJourneyLink,
                                shapesLink,
                                vehiclesLink,
                                lineTitle,
                                expiryDateTime,
                                stopVisits,
                                startingStopHref,
                                lineColour
                        )

                        selectedJourney = journey
                        RxBus.publish(JourneyRetrievedEvent(this@LineJourneyActivity.journey!!, journey))
                        // journeyRetrieved is now true, so this call takes the shapes branch; the
                        // stop branch runs again if the stop has not arrived yet.
                        refreshData()
                    },
                    readyRun { response, _ ->
                        SnackbarUtils.queueSnackbar(snackbar, response?.error ?: getString(R.string.generic_unknown_error),
                                2)

                    },
                    readyRun {
                        // Both failure paths only queue a snackbar; journeyRetrieved stays false,
                        // so the next resume requests the journey again.
                        SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_network_error), 2)

                    }
            )
        } else if (!shapesRetrieved) {
            // With no shapes link nothing is requested and shapesRetrieved stays false, so every
            // later refresh checks again.
            journey!!.shapesLink?.let { shapesLink ->
                shapeHelper.getShapes(
                        shapesLink,
                        readyRun<GeoJsonObject> {
                            shape = it
                            shapesRetrieved = true
                            RxBus.publish(ShapeRetrievedEvent(it))
                        }
                )
            }
        }

        // Does not depend on the journey, so it is requested on the first call as well.
        if (!stopRetrieved) {
            stopHelper.getStop(startingStopHref,
                    readyRun<Stop> {
                        stop = it
                        stopRetrieved = true
                        RxBus.publish(StopRetrievedEvent(it))
                    }
            )
        }

    }

    /**
     * Colour priority is the line from the intent, then the journey's own colours, then the theme
     * attributes. In onCreate the journey can only be the pinned copy, since nothing has loaded
     * yet.
     */
    private fun applyColoursToToolbarAndTabs() {
        var colorPrimary = R.attr.primary_primary.resolveColor(this)
        var textPrimary = R.attr.text_primary_primary.resolveColor(this)

        if (selectedLine != null) {
            colorPrimary = selectedLine!!.getLineBackgroundColour(this)
            textPrimary = selectedLine!!.getLineForegroundColour(this)
        } else if (journey != null) {
            colorPrimary = journey?.colours?.background?.asColourInt() ?: colorPrimary
            textPrimary = journey?.colours?.foreground?.asColourInt() ?: textPrimary
        }

        setActionStatusColor(journeyToolbar, colorPrimary)

        journeyToolbar.findViewById<TextView>(R.id.journey_line_title).setTextColor(textPrimary)
        journeyToolbar.findViewById<ImageView>(R.id.journey_toolbar_back).setImageDrawable(
                this.getDrawable(R.drawable.ic_arrow_back, textPrimary)
        )

        // The slice is shown only when the flag is on and either the line has a secondary
        // background or a journey exists.
        val lineHasSecondaryBackground = selectedLine?.colors?.secondaryBackground != null

        if (timetableJourneyToolbarSliceEnabled  // configuration flag
            && (lineHasSecondaryBackground || journey != null)) {
            // The elvis applies only to the else branch. For example, with no line secondary
            // colour and a journey without secondaryBackground, the slice uses accent_primary.
            val secondaryColor = if (lineHasSecondaryBackground) selectedLine!!.getLineSecondaryBackgroundColour(this) else journey?.colours?.secondaryBackground?.asColourInt()
                    ?: R.attr.accent_primary.resolveColor(this)

            journeyToolbar.findViewById<ImageView>(R.id.journey_slice).setImageDrawable(this.getDrawable(R.drawable.slice, secondaryColor))
            journeyToolbar.findViewById<ImageView>(R.id.journey_slice).visibility = View.VISIBLE
        } else {
            journeyToolbar.findViewById<ImageView>(R.id.journey_slice).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // The map fragment gets the back press first; a true return means it handled the press and
        // the activity stays open.
        val fragment = supportFragmentManager.findFragmentById(R.id.map_fragment)

        if (fragment is LineJourneyMapFragment) {
            if (fragment.onBackPressed()) {
                return
            }
        }

        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_LOCATION) {
            // If the permission is still missing after the request, the dialog offers to open
            // settings instead of asking again.
            if (!GpsUtils.hasLocationPermission(this)) {
                AlertDialog.Builder(this)
                        .setMessage(R.string.dialog_notification_alert_permission)
                        .setPositiveButton(R.string.no_gps_button_settings) { _, _ ->
                            GpsUtils.openSettings(this)
                        }
                        .show()
            }
        }
    }

    companion object {

        /**
         * Keys shared by getIntent and onCreate, so both sides must use the same constants.
         */
        private const val EXTRA_JOURNEY_LINK = "EXTRA_JOURNEY_LINK"
        private const val EXTRA_STARTING_STOP = "EXTRA_STARTING_STOP"
        private const val EXTRA_LINE = "EXTRA_LINE"
        private const val EXTRA_LINE_TITLE = "EXTRA_LINE_TITLE"

        private const val REQUEST_CODE_LOCATION = 1
        private const val REQUEST_CODE_BACKGROUND = 2

        /**
         * Sending the whole Line lets the toolbar use its colours; the title-only overload leaves
         * EXTRA_LINE empty, so selectedLine is null.
         */
        @JvmStatic
        fun getIntent(context: Context, journeyLink: String, line: Line, stopHref: String): Intent {
            val intent = getIntent(context, journeyLink, line.title, stopHref)
            intent.putExtra(EXTRA_LINE, line)
            return intent
        }

        @JvmStatic
        fun getIntent(context: Context, journeyLink: String, lineTitle: String, stopHref: String): Intent {
            val intent = Intent(context, LineJourneyActivity::class.java)
            intent.putExtra(EXTRA_JOURNEY_LINK, journeyLink)
            intent.putExtra(EXTRA_LINE_TITLE, lineTitle)
            intent.putExtra(EXTRA_STARTING_STOP, stopHref)
            return intent
        }
    }
}
