/*
 * Shows one bus stop on a Google map, with a bottom sheet listing the lines that serve it and an
 * overlay for live vehicles. onCreate reads the stop extras and attaches the bottom-sheet padding
 * listeners, then loadMap connects the map. When the map is ready, the live buses overlay is
 * registered, all overlays are connected in order, and loadStop fetches the stop asynchronously.
 * The fetched stop fills the sheet, is handed to the overlay and gets a marker. Camera, click,
 * marker-click and back events go to the overlays sorted by order, while stopMarker,
 * stopMarkerSelected and mapBearing decide how the stop icon is drawn.
 */
package com.fensanix.features.livebuses.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fensanix.api.Stop
import com.fensanix.api.helper.ShapeHelper
import com.fensanix.api.helper.StopsHelper
import com.fensanix.features.explore.ui.overlays.MapOverlay
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.linejourney.api.helper.JourneyHelper
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.MapUtils
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.asLatLng
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.helper.GpsHelper
import com.fensanix.framework.util.helper.MapHelper
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.visibleBounds
import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.IconHelper
import com.fensanix.moose.util.ServicesUtils
import com.fensanix.moose.view.LineListView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Also serves as the map's info window adapter, which supplies custom contents just for the stop
 * marker.
 */
class LiveBusesActivity : BaseActivity(), GoogleMap.InfoWindowAdapter {

    @Inject
    lateinit var journeyHelper: JourneyHelper

    @Inject
    lateinit var favouritesPreferences: FavouritesPreferences

    @Inject
    lateinit var stopHelper: StopsHelper

    @Inject
    lateinit var shapeHelper: ShapeHelper

    @Inject
    lateinit var liveBusesMapOverlay: LiveBusesMapOverlay

    /**
     * Set from the launch intent in onCreate, which finishes the activity when it is blank.
     */
    private lateinit var stopHref: String

    private lateinit var stopName: String

    /**
     * Null until addStopMarker runs after the stop loads; its tag holds the Stop used for
     * repainting and for the info window.
     */
    private var stopMarker: Marker? = null

    /**
     * Passed to IconHelper to pick the icon state: set true when the marker is added or clicked,
     * false when any other marker is clicked.
     */
    private var stopMarkerSelected = false

    private var mapFragment: SupportMapFragment? = null

    /**
     * Last camera bearing, refreshed on camera move and idle, and passed to IconHelper together
     * with the stop's own bearing.
     */
    private var mapBearing = 0.0f

    private val gpsHelper = GpsHelper()

    private val mapHelper = MapHelper()

    /**
     * Every event handler below walks this list sorted by order, so a lower order gets the first
     * chance to claim a marker click or back press.
     */
    var overlays = arrayListOf<MapOverlay>()

    /**
     * The callers edit the Rect in place inside apply but still assign the result back, which is
     * what runs this setter; only top and bottom are read from it.
     */
    private var mapPadding = Rect()
        set(value) {
            field = value

            mapHelper.map { map ->
                // Keep at least 6dp of padding on the sides and bottom.
                val paddingLeft = 6.dip(this)
                val paddingRight = 6.dip(this)
                // Left and right are fixed at 6dp and the bottom is floored at 6dp; e.g. a bottom
                // of 300px gives 300px, but 0 or a negative value gives 6dp.
                val paddingBottom = maxOf(6.dip(this), mapPadding.bottom)

                map.setPadding(paddingLeft, mapPadding.top, paddingRight, paddingBottom)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before loadMap reads liveBusesMapOverlay or loadStop uses
        // stopHelper.
        mooseComponent().liveBusesComponent().inject(this)
        setContentView(R.layout.activity_live_buses)
        displayUp = true

        // Absent extras become empty strings, so the blank check below covers both missing and
        // empty values.
        stopHref = intent.getStringExtra(EXTRA_STOP_HREF) ?: ""
        stopName = intent.getStringExtra(EXTRA_STOP_NAME) ?: ""
        if (stopHref.isBlank() || stopName.isBlank()) {
            // Returning right after finish skips the title, sheet and map setup when there is no
            // stop to show.
            finish()
            return
        }

        // EXTRA_IS_LIVE defaults to false, which selects the routes title.
        setTitle(when {
            intent.getBooleanExtra(EXTRA_IS_LIVE, false) -> R.string.activity_live_buses_title
            else -> R.string.activity_routes_title
        })

        with(bottomSheet) {
            requestApplyInsets()
            fitsSystemWindows = true
        }

        setupPaddingListeners()
        loadMap()
    }

    private fun loadMap() {
        // If ServicesUtils reports the services as unavailable, the map is never connected, so no
        // overlay connects and the stop never loads.
        mapFragment = MapUtils.initialiseMapFragment(this, R.id.map)

        if (ServicesUtils.servicesConnected(this, this, null, findViewById<FrameLayout>(R.id.map))) {
            val mapFragment = mapFragment ?: return

            mapHelper.connect(mapFragment) { map ->
                if (isFinishing) return@connect

                // Set up the "live buses" map overlay
                liveBusesMapOverlay.apply {
                    // Order places this overlay in the sorted dispatch used by every event handler
                    // below.
                    order = 1
                    zIndex = 40f
                    overlays.add(this)
                }

                map.uiSettings.isMyLocationButtonEnabled = false

                // Overlays connect before loadStop runs, so the live overlay is already connected
                // when the loaded stop is handed to it.
                overlays.sortedBy { it.order }.forEach {
                    it.connect(map, this)
                }

                // Loading the stop from inside the map callback means addStopMarker always runs
                // after the map is available.
                loadStop()

                map.setInfoWindowAdapter(this)

                map.setOnCameraIdleListener { onCameraIdle() }
                map.setOnCameraMoveListener { onCameraMove() }

                map.setOnMapClickListener { onMapClick(it) }

                // Returning true consumes the click, while false lets the map run its default
                // marker behaviour.
                map.setOnMarkerClickListener { marker ->
                    return@setOnMarkerClickListener onMarkerClick(marker)
                }
            }
        }
    }

    private fun loadStop() {
        if (stopHref.isNotBlank()) {
            // The callbacks take the activity's lock and check isReady so a late response does
            // nothing, then move UI work onto the main thread.
            stopHelper.getStop(stopHref,
                    retrieved = { stop ->
                        synchronized(this@LiveBusesActivity) {
                            if (!isReady()) {
                                return@synchronized
                            }

                            runOnUiThread {
                                populateStop(stop)
                                // first() throws if no LiveBusesMapOverlay is in the list, so this
                                // depends on loadMap having added one before calling loadStop.
                                overlays.filterIsInstance<LiveBusesMapOverlay>().first().stop = stop

                                // The live buses prompt appears only when the stop has a vehicles
                                // link.
                                if (!stop.vehiclesHref.isNullOrBlank()) {
                                    findViewById<TextView>(R.id.live_buses_prompt).setVisible(true)
                                }
                            }
                        }
                    },
                    retrieveError = { error, _ ->
                        synchronized(this@LiveBusesActivity) {
                            if (isReady()) {
                                runOnUiThread {
                                    // The retry action calls loadStop again, so a failed fetch can
                                    // be repeated from the snackbar.
                                    SnackbarUtils.queueSnackbar(snackbar,
                                            error?.error ?: getString(R.string.generic_unknown_error),
                                            getString(R.string.generic_retry),
                                            { loadStop() },
                                            2)
                                }
                            }
                        }
                    },
                    networkError = {
                        synchronized(this@LiveBusesActivity) {
                            if (isReady()) {
                                runOnUiThread {
                                    SnackbarUtils.queueSnackbar(snackbar,
                                            getString(R.string.generic_network_error),
                                            getString(R.string.generic_retry),
                                            { loadStop() },
                                            2)
                                }
                            }
                        }
                    }
            )
        }
    }

    private fun populateStop(stop: Stop) {
        (findViewById<TextView>(R.id.stop_common_name)).text = stop.commonName

        // The indicator view is hidden when the stop has no indicator text.
        findViewById<TextView>(R.id.stand_indicator).setVisible(!stop.indicator.isNullOrBlank())
        (findViewById<TextView>(R.id.stand_indicator)).text = stop.indicator

        // Display the lines served, if any.
        val linesServedContainer = findViewById<RelativeLayout>(R.id.lines_served_container)
        linesServedContainer.setVisible(stop.lines.isNotEmpty())
        if (stop.lines.isNotEmpty()) {
            val lineListView = findViewById<LineListView>(R.id.lines_container)
            // Old line views are cleared before the new list is assigned.
            lineListView.removeAllViews()

            // The arrow stays hidden and the container stays unclickable until the measured layout
            // shows more than one row.
            with(findViewById<ImageView>(R.id.expand_collapse_lines)) {
                setVisible(false)
            }
            findViewById<RelativeLayout>(R.id.lines_served_container).setOnClickListener(null)

            lineListView.lines = stop.lines

            // Posting delays the check until the line list has laid out its rows, so rowCount is
            // accurate.
            lineListView.post {
                if (lineListView.rowCount > 1) {
                    lineListView.rowsVisible = 1

                    with(findViewById<ImageView>(R.id.expand_collapse_lines)) {
                        setVisible(true)
                        setImageDrawable(R.drawable.ic_expanded.resolveDrawable(this@LiveBusesActivity))
                    }

                    findViewById<RelativeLayout>(R.id.lines_served_container).setOnClickListener {
                        // A value of 1 means collapsed and -1 means all rows. From 1, a click
                        // rotates the arrow +180 and sets -1, and the next click rotates it -180
                        // and sets 1 again.
                        val expanding = lineListView.rowsVisible == 1

                        findViewById<ImageView>(R.id.expand_collapse_lines)
                                .animate()
                                .rotationBy(if (expanding) 180f else -180f)
                                .setDuration(250L)
                                .setInterpolator(LinearInterpolator())
                                .start()

                        lineListView.rowsVisible = if (lineListView.rowsVisible == 1) -1 else 1
                    }
                }
            }
        }

        // The marker is added after the sheet is filled, which also moves the camera to the stop.
        addStopMarker(stop)
    }

    /**
     * Adds a marker to the selected stop.
     *
     * @param stop The selected stop to add marker to.
     */
    private fun addStopMarker(stop: Stop) {
        mapHelper.map { map ->
            stopMarkerSelected = true

            val stopMapIcon = IconHelper.getStopMapIcon(this, true, stopMarkerSelected, favouritesPreferences.isFavourite(stop.href), stop.stopType, stop.bearing, mapBearing)

            val markerOptions = MarkerOptions()

            stopMarker = map.addMarker(
                    markerOptions
                            .position(stop.location!!.coordinates.asLatLng())
                            .icon(stopMapIcon)
                            // Custom anchor
                            .anchor(0.3f, 0.9f)
                            .infoWindowAnchor(0.5f, 0.0f)).also { marker ->
                marker.tag = stop
                marker.showInfoWindow()

                // Move the camera to the stop.
                map.zoomTo(marker.position, 14f)
            }
        }
    }

    private fun paintStopMarker() {
        // Does nothing until a marker exists and carries a Stop tag; otherwise it rebuilds the
        // icon from the current selection, favourite status and bearings.
        val stopMarker = stopMarker ?: return
        val tag = stopMarker.tag as? Stop ?: return

        stopMarker.setIcon(IconHelper.getStopMapIcon(this, true, stopMarkerSelected, favouritesPreferences.isFavourite(tag.href), tag.stopType, tag.bearing, mapBearing))
    }


    override fun onDestroy() {
        super.onDestroy()

        // Both the map helper and the overlays are disconnected, with the overlays in ascending
        // order.
        mapHelper.disconnect()

        overlays.sortedBy { it.order }.forEach {
            it.disconnect()
        }
    }

    override fun onBackPressed() {
        // The first overlay, in order, that reports handling the back press stops it; if none
        // does, the default behaviour runs.
        for (overlay in overlays.sortedBy { it.order }) {
            if (overlay.onBackPressed()) {
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Responds to the user clicking a marker.
     *
     * @param marker The marker the user clicked.
     * @return Whether the event was consumed/handled.
     */
    fun onMarkerClick(marker: Marker?): Boolean {
        // The match uses equality with stopMarker, so when both are null this branch is entered,
        // the let is skipped, and the code continues below.
        when (marker) {
            stopMarker -> {
                stopMarker?.let { stopMarker ->
                    stopMarkerSelected = true

                    paintStopMarker()

                    mapHelper.map()?.zoomTo(stopMarker.position, 14f)
                    stopMarker.showInfoWindow()

                    // The live overlay's window is dismissed so that only the stop's info window
                    // stays open.
                    overlays.forEach {
                        if (it is LiveBusesMapOverlay) {
                            it.dismissWindow()
                        }
                    }

                    return true
                }
            }
        }

        // Any marker other than the stop marker deselects it and closes its info window.
        stopMarker?.let { stopMarker ->
            stopMarkerSelected = false

            paintStopMarker()
            stopMarker.hideInfoWindow()
        }

        var override: MapOverlay? = null

        var markerClickResult: Marker? = null
        // The first overlay in order that returns a non-null marker claims the click, and the
        // search stops there.
        for (overlay in overlays.sortedBy { it.order }) {
            markerClickResult = overlay.onMarkerClick(marker)

            if (markerClickResult != null) {
                override = overlay
                break
            }
        }

        // Clear the marker selection on all other overlays.
        overlays.sortedBy { it.order }
                .filter { it != override }
                .forEach {
                    // Every other overlay is called with null to clear its selection; if nothing
                    // claimed the click, that includes all overlays, each of which has already
                    // seen the marker once.
                    it.onMarkerClick(null)
                }

        // The click counts as handled only when an overlay claimed it.
        return markerClickResult != null
    }

    fun onMapClick(location: LatLng?) {
        // Map clicks go to every overlay in order, and none of them can stop the others from
        // receiving it.
        overlays.sortedBy { it.order }.forEach {
            it.onMapClick(location)
        }
    }

    /**
     * Updates the map bearing and notifies the overlays while the camera moves.
     */
    fun onCameraMove() {
        mapHelper.map { map ->
            mapBearing = map.cameraPosition.bearing

            // Bounds and zoom are computed once and the same values are given to every overlay.
            val bounds = map.visibleBounds(100f)
            val zoom = map.cameraPosition.zoom

            overlays.sortedBy { it.order }
                    .forEach {
                        it.onCameraMove(bounds, zoom, mapBearing)
                    }
        }
    }

    /**
     * Updates the map bearing, notifies the overlays once the camera is idle and repaints the stop marker.
     */
    fun onCameraIdle() {
        mapHelper.map { map ->
            mapBearing = map.cameraPosition.bearing

            val bounds = map.visibleBounds(100f)
            val zoom = map.cameraPosition.zoom

            overlays.sortedBy { it.order }
                    .forEach {
                        it.onCameraIdle(bounds, zoom, mapBearing)
                    }

            // The stop icon is repainted when the camera settles, so it uses the bearing just
            // stored.
            paintStopMarker()
        }
    }

    /**
     * Listens to bottom sheet slide and layout changes and adjusts the map padding accordingly.
     */
    private fun setupPaddingListeners() {
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet can be hidden and starts collapsed; the callbacks below keep the map padding
        // in line with it.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        // Adapt map padding as the bottom sheet slides
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // For example, a 600px sheet at offset 0.5 gives 300px. Offsets below zero, seen
                // when sliding toward hidden, give negative values that the setter raises to 6dp.
                val newBottomPadding = (bottomSheet.height * slideOffset).roundToInt()

                // Only apply while the bottom sheet is being dragged or settling
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING || bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING) {
                    mapPadding = mapPadding.apply { bottom = newBottomPadding }
                }
            }
        })

        // In the expanded and half-expanded states, the padding equals the sheet's laid-out
        // height, e.g. top 200 and bottom 800 give 600px.
        bottomSheet.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                // Match the bottom padding to the bottom sheet's height
                mapPadding = mapPadding.apply { this.bottom = bottom - top }
            }
        }
    }

    override fun getInfoWindow(marker: Marker?): View? {
        // Returning null here keeps the default info window frame, and the map then asks
        // getInfoContents for its inside.
        return null
    }

    override fun getInfoContents(marker: Marker?): View? {
        // Only the stop marker gets custom contents with the stop name; any other marker returns
        // null and falls back to the map's default contents.
        when (marker) {
            stopMarker -> {
                return (marker?.tag as? Stop)?.let { stop ->
                    View.inflate(this, R.layout.journey_marker_info_stop, null).apply {
                        (findViewById<TextView>(R.id.stop_name)).text = stop.commonName
                    }
                }
            }
            else -> return null
        }
    }

    companion object {
        private const val EXTRA_STOP_HREF = "EXTRA_STOP_HREF"
        private const val EXTRA_STOP_NAME = "EXTRA_STOP_NAME"
        private const val EXTRA_IS_LIVE = "EXTRA_IS_LIVE"

        /**
         * A null href or name travels as a null extra, which onCreate turns into an empty string
         * before finishing.
         */
        fun getIntent(context: Context, stopHref: String?, stopName: String?, isLive: Boolean): Intent {
            return Intent(context, LiveBusesActivity::class.java).apply {
                putExtra(EXTRA_STOP_HREF, stopHref)
                putExtra(EXTRA_STOP_NAME, stopName)
                putExtra(EXTRA_IS_LIVE, isLive)
                // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

}
