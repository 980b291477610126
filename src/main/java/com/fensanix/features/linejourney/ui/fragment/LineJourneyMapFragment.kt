/*
 * Shows the stop visits of a pinned line journey as map markers, keeps at most one visit selected,
 * and pads the map around a bottom sheet and list. The journey and its starting stop arrive as
 * RxBus events subscribed in onActivityCreated; these trigger drawMarkers or repaintMarkers. Map
 * and marker clicks go through onMarkerClick and onMapClick, which publish selection events back
 * onto the bus and pass the click on to overlays in ascending order. The icon builder and the
 * padding code both read the shared fields selectedVisit, selectedMarker, bearing and mapPadding.
 */
package com.fensanix.features.linejourney.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import com.fensanix.api.Stop
import com.fensanix.api.helper.VehiclesHelper
import com.fensanix.config.ConfigLoader
import com.fensanix.features.explore.ui.overlays.MapOverlay
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.linejourney.api.JourneyRetrievedEvent
import com.fensanix.features.linejourney.api.ListStopVisitSelectedEvent
import com.fensanix.features.linejourney.api.MapStopVisitSelectedEvent
import com.fensanix.features.linejourney.api.MapStopVisitSelectionRemovedEvent
import com.fensanix.features.linejourney.api.PinnedLineJourney
import com.fensanix.features.linejourney.api.PinnedLineStopVisit
import com.fensanix.features.linejourney.api.StopRetrievedEvent
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.MapUtils
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.visibleBounds
import com.fensanix.framework.util.zoomTo
import com.fensanix.framework.util.helper.GpsHelper
import com.fensanix.framework.util.helper.MapHelper
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.IconHelper
import com.fensanix.moose.util.ServicesUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt

class LineJourneyMapFragment : BaseFragment() {
    override fun bindView(): Int = R.layout.fragment_journey_map

    private val mapHelper = MapHelper()
    private val gpsHelper = GpsHelper()

    /**
     * Each notification sorts a copy of this list by order, so the order in which overlays are
     * stored here has no effect.
     */
    internal var overlays = ArrayList<MapOverlay>()

    /**
     * Holds one marker per stop visit, with the visit as the marker's tag; onMarkerClick uses
     * membership in this list to tell stop clicks from overlay clicks.
     */
    internal val stopMarkers = ArrayList<Marker>()
    private var selectedMarker: Marker? = null

    internal var journey: PinnedLineJourney? = null
    internal var startingStop: Stop? = null

    /**
     * Any non-null assignment animates the camera to that visit at zoom 14, including the
     * reassignment in drawMarkers. Assigning null leaves the camera where it is.
     */
    internal var selectedVisit: PinnedLineStopVisit? = null
        set(value) {
            field = value

            mapHelper.map()?.apply {
                if (value != null) {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(value.location, 14.0f))
                }
            }
        }

    /**
     * Holds the last camera bearing. It is passed to overlays and to the origin stop's icon.
     */
    private var bearing = 0.0f

    @Inject
    lateinit var favouritesPreferences: FavouritesPreferences

    @Inject
    lateinit var vehiclesHelper: VehiclesHelper

    @Inject
    lateinit var liveBusesMapOverlay: LiveBusesMapOverlay

    private lateinit var mapFragment: SupportMapFragment

    private val bottomSheet by lazy {
        requireActivity().findViewById<View>(R.id.bottom_sheet)
    }

    private val listView by lazy {
        requireActivity().findViewById<View>(R.id.list_fragment)
    }

    /**
     * The bottom value follows the sheet's height while it is dragged, settled, expanded or
     * half-expanded. setMapPadding replaces the left and right values with a fixed 6dp.
     */
    private var mapPadding = Rect()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Injection must come first, because the map callback in loadMap draws icons that read
        // favouritesPreferences.
        requireContext().mooseComponent().lineJourneyComponent().inject(this)

        setupPaddingListeners()

        loadMap()

        // Re-apply the map padding once the list has been measured
        listView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself on the first layout with a non-zero size, so padding
                // is applied once the list's measured height is known.
                if (listView.measuredWidth > 0 && listView.measuredHeight > 0) {
                    listView.removeOnLayoutChangeListener(this)

                    setMapPadding(mapPadding)
                }
            }
        })

        subscribe(
            RxBus.publisher.ofType(JourneyRetrievedEvent::class.java)
                .subscribe({ journeyRetrieved(it) }, { it.printStackTrace() })
        )

        subscribe(
            RxBus.publisher.ofType(ListStopVisitSelectedEvent::class.java)
                .subscribe({ stopSelected(it) }, { it.printStackTrace() })
        )

        subscribe(
            RxBus.publisher.ofType(StopRetrievedEvent::class.java)
                .subscribe({ stopRetrieved(it) }, { it.printStackTrace() })
        )
    }

    private fun loadMap() {
        mapFragment = MapUtils.initialiseMapFragment(this, R.id.map)

        val mapView = mapFragment.view

        (activity as AppCompatActivity).let {
            // The map only connects when this services check passes; otherwise no listeners are
            // set and no markers are drawn.
            if (ServicesUtils.servicesConnected(it, activity, null, mapView)) {
                mapHelper.connect(mapFragment) {
                    val activity = activity
                    // The connection callback can run after the activity has gone or started
                    // finishing, so setup is skipped in that case.
                    if (activity != null && !activity.isFinishing) {
                        bearing = it.cameraPosition.bearing

                        setupMap()

                        drawMarkers()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mapHelper.disconnect()
    }

    /**
     * Replaces the journey and rebuilds every marker. A previous selection survives only if the
     * same visit instance appears in the new stopVisits.
     */
    private val journeyRetrieved: (event: JourneyRetrievedEvent) -> Unit = {
        journey = it.pinnedJourney

        drawMarkers()
    }

    /**
     * Selects the marker whose visit has the event's stopHref; a null stopHref or no match does
     * nothing. No MapStopVisitSelectedEvent is published from here, so a list selection is not
     * echoed back to the list.
     */
    private val stopSelected: (event: ListStopVisitSelectedEvent) -> Unit = { event ->
        mapHelper.map {
            event.stopHref?.let { id ->
                stopMarkers.firstOrNull {
                    val visit = it.tag as? PinnedLineStopVisit
                    visit?.stopHref == id
                }?.let {
                    selectStop(it)
                }
            }
        }
    }

    /**
     * Once startingStop is set, the origin visit is drawn with the stop map icon instead of the
     * journey icon; repainting changes icons without rebuilding markers.
     */
    private val stopRetrieved: (event: StopRetrievedEvent) -> Unit = {
        startingStop = it.stop

        repaintMarkers()

        // Update the live bus markers to be relative to this stop
        liveBusesMapOverlay.stop = it.stop
    }

    private fun setupMap() {
        mapHelper.map { map ->
            map.uiSettings.isMyLocationButtonEnabled = false

            map.setOnMarkerClickListener { onMarkerClick(it) }
            // Toggles the sheet: when the bottom padding equals the list's measured height (for
            // example 600 and 600) it collapses, otherwise it expands.
            map.setOnMapClickListener {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                if (mapPadding.bottom == listView.measuredHeight) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
                onMapClick(it)
            }
        }
    }

    /**
     * Sorts ascending, so overlays with a lower order are notified first.
     */
    private fun overlayOrderComparator(): Comparator<MapOverlay> = compareBy { it.order }

    fun onCameraIdle() {
        mapHelper.map {
            bearing = it.cameraPosition.bearing

            val bounds = it.visibleBounds(100.0f)

            val zoom = it.cameraPosition.zoom

            overlays.sortedWith(overlayOrderComparator()).forEach {
                it.onCameraIdle(bounds, zoom, bearing)
            }

            // Repainting after the bearing update turns the origin icon to match the camera.
            repaintMarkers()
        }
    }

    /**
     * Unlike onCameraIdle this does not repaint, so stop icons pick up a new bearing only when the
     * camera stops.
     */
    fun onCameraMove() {
        mapHelper.map {
            bearing = it.cameraPosition.bearing

            val bounds = it.visibleBounds(100.0f)

            val zoom = it.cameraPosition.zoom

            overlays.sortedWith(overlayOrderComparator()).forEach {
                it.onCameraMove(bounds, zoom, bearing)
            }
        }
    }

    fun onMapClick(location: LatLng) {
        clearSelections(true)

        overlays.sortedWith(overlayOrderComparator()).forEach {
            it.onMapClick(location)
        }
    }

    /**
     * A click on a stop marker is consumed: it publishes the visit, closes any live bus window and
     * selects the stop, and returning true stops the map's default handling. For other markers the
     * stop selection is cleared and overlays decide, and the result reports whether any overlay
     * claimed the click.
     */
    fun onMarkerClick(marker: Marker): Boolean {
        if (stopMarkers.contains(marker)) {

            (marker.tag as? PinnedLineStopVisit)?.let {
                RxBus.publish(MapStopVisitSelectedEvent(it))
            }

            overlays.forEach {
                if (it is LiveBusesMapOverlay) {
                    it.dismissWindow()
                }
            }

            selectStop(marker)

            return true
        }

        selectedMarker?.hideInfoWindow()
        selectedMarker = null

        clearSelections(true)

        val overlaysSorted = overlays.sortedWith(overlayOrderComparator())

        // Stops at the first overlay that returns non-null, so later overlays never receive this
        // marker.
        val clickOverlay = overlaysSorted.firstNotNullOfOrNull {
            it.onMarkerClick(marker)?.run { it }
        }

        // Every other overlay gets null, which lets it drop its own selection.
        overlaysSorted.filter { it != clickOverlay }.forEach {
            it.onMarkerClick(null)
        }

        return clickOverlay != null
    }

    /**
     * Does nothing when no visit is selected. selectedVisit is cleared before repainting so
     * getStopVisitIcon draws the old marker as unselected; selectedMarker still refers to that
     * marker afterwards.
     */
    internal fun clearSelections(notifyStop: Boolean) {
        selectedVisit?.let { visit ->
            selectedVisit = null

            selectedMarker?.let { marker ->
                marker.setIcon(getStopVisitIcon(visit))
            }

            if (notifyStop) {
                RxBus.publish(MapStopVisitSelectionRemovedEvent())
            }
        }
    }

    /**
     * Ignored until a journey with stopVisits is loaded, and for markers whose tag is not a stop
     * visit.
     */
    internal fun selectStop(marker: Marker) {
        if (journey == null || journey!!.stopVisits == null) {
            return
        }

        val visit = marker.tag as? PinnedLineStopVisit
        if (visit != null) {
            // This assignment animates to zoom 14, and zoomTo below then moves to 15 on the same
            // position.
            selectedVisit = visit

            selectedMarker = marker

            // The repaint happens before the info window is shown, so the selected marker already
            // has its selected icon.
            repaintMarkers()

            selectedMarker!!.showInfoWindow()

            mapHelper.map()?.run {
                zoomTo(selectedMarker!!.position, 15.0f)
            }
        }
    }


    private fun setupPaddingListeners() {
        val behavior = BottomSheetBehavior.from(bottomSheet)

        // The sheet starts collapsed and can also be hidden.
        behavior.isHideable = true
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            // The padding is the visible share of the sheet: a height of 800 and an offset of 0.5
            // give a bottom of 400. Slides in any other state leave the padding unchanged.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val slide = bottomSheet.height * slideOffset

                when (behavior.state) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        mapPadding.bottom = slide.roundToInt()
                        setMapPadding(mapPadding)
                    }
                    BottomSheetBehavior.STATE_SETTLING -> {
                        mapPadding.bottom = slide.roundToInt()
                        setMapPadding(mapPadding)
                    }
                }
            }
        })

        bottomSheet.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // In the expanded and half-expanded states the padding is the sheet's full
                // laid-out height.
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED
                    || behavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED
                ) {
                    mapPadding.bottom = bottom - top

                    setMapPadding(mapPadding)
                }
            }
        })
    }

    /**
     * The bottom padding never drops below the list's measured height: with the list at 500 and
     * the sheet padding at 300, the map gets 500. Callers pass mapPadding itself, so the
     * assignment keeps the same Rect.
     */
    internal fun setMapPadding(value: Rect) {
        mapPadding = value

        mapHelper.map {
            it.setPadding(
                6.dip(requireContext()),
                mapPadding.top,
                6.dip(requireContext()),
                max(listView.measuredHeight, mapPadding.bottom)
            )
        }
    }

    internal fun drawMarkers() {
        mapHelper.map {
            // Without a journey, existing markers are left as they are.
            journey ?: return@map

            // Clear the existing stop markers from the map before redrawing them
            stopMarkers.removeAll { marker ->
                marker.remove()
                true
            }

            journey?.stopVisits?.forEach { visit ->
                val isSelected = selectedVisit === visit
                val isOrigin = visit == journey!!.originalStopVisit

                val options = MarkerOptions()
                    .position(visit.location)
                    .icon(getStopVisitIcon(visit))
                    .anchor(0.5f, 0.5f)
                    .infoWindowAnchor(0.5f, 0.0f)

                val marker = it.addMarker(options)
                marker.tag = visit

                stopMarkers.add(marker)

                // Only an identical visit instance counts as selected. The marker is rebound and
                // the visit is reassigned, which re-runs the camera animation.
                if (isSelected) {
                    marker.showInfoWindow()

                    selectedMarker = marker
                    selectedVisit = visit
                }
            }
        }
    }

    private fun repaintMarkers() {
        mapHelper.map {
            stopMarkers.forEach { marker ->
                (marker.tag as? PinnedLineStopVisit)?.let {
                    marker.setIcon(getStopVisitIcon(it))
                }
            }
        }
    }

    private fun getStopVisitIcon(visit: PinnedLineStopVisit): BitmapDescriptor? {
        // No icon is built while the fragment is not ready; the marker then gets a null icon.
        if (!isReady()) {
            return null
        }

        val isSelected = visit === selectedVisit
        // Uses the journey's background colour when present, otherwise the accent colour. With the
        // lineColours feature on, that colour is blended 20% toward transparent; with it off, the
        // accent colour is used.
        val lineColour = journey?.colours?.background?.asColourInt() ?: R.attr.accent_primary.resolveColor(activity)
        val journeyColour = if (ConfigLoader.getInstance().config.features.lineColours) {
            ColorUtils.blendARGB(lineColour, Color.TRANSPARENT, 0.2f)
        } else {
            R.attr.accent_primary.resolveColor(activity)
        }
        // This is reached only for visits of a drawn journey, so journey is set.
        val isOrigin = visit === journey!!.originalStopVisit

        // The origin gets the stop icon, built from the stop's type, bearing and favourite state
        // and the camera bearing, only after StopRetrievedEvent; before that it uses the journey
        // icon flagged as origin.
        return if (isOrigin && startingStop != null) {
            val isFavourite = favouritesPreferences.isFavourite(visit.stopHref)

            IconHelper.getStopMapIcon(
                activity,
                true,
                isSelected,
                isFavourite,
                startingStop!!.stopType,
                startingStop!!.bearing,
                bearing
            )
        } else {
            IconHelper.getJourneyIconForMap(activity, isSelected, journeyColour, isOrigin, visit.stopType)
        }
    }

    /**
     * Overlays are asked in order until one returns true, and later overlays are not asked. The
     * result is true if any overlay handled the press, because the remaining list is then
     * non-empty.
     */
    fun onBackPressed(): Boolean = !overlays.sortedWith(overlayOrderComparator()).dropWhile {
        !it.onBackPressed()
    }.none()
}
