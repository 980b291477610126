/*
 * Shows live vehicle markers on a Google map for the lines the lines provider supplies, and keeps
 * them updated and selectable. connect wires up the marker adapter and sends the lines provider's
 * toggle events to enable or disable. Enabling, and resuming while running, both go through
 * refreshOverlays, which draws the line shapes and requests vehicles for those lines.
 * getLineVehicles merges each vehicle response into the marker adapter on the UI thread. Marker
 * taps open a VehicleModalWindowFragment in the bottom sheet, and map clicks, back presses and the
 * fragment's destroy callback undo the selection, with _isRunning and followingMarker shared
 * across these paths.
 */
package com.fensanix.features.explore.ui.overlays

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fensanix.api.VehicleFeature
import com.fensanix.api.models.MapInfo
import com.fensanix.api.preference.MapPreferences
import com.fensanix.features.explore.api.provider.LinesProvider
import com.fensanix.features.explore.api.provider.ShapesProvider
import com.fensanix.features.explore.api.provider.VehiclesProvider
import com.fensanix.features.explore.ui.info.ModalWindowFragment
import com.fensanix.features.explore.ui.info.VehicleModalWindowFragment
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.visibleBounds
import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.R
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer
import com.fensanix.moose.util.MapMarkerAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * Base map overlay for tracking realtime vehicle information.
 * Provides interaction with markers and lines.
 */
@FeatureScope
open class LiveVehiclesMapOverlay @Inject constructor() : MapOverlay() {

    companion object {
        /**
         * Copied into markerAdapter.minimumZoom during connect.
         */
        const val MIN_ZOOM = 1
    }

    @Inject
    lateinit var mapPrefs: MapPreferences

    @Inject
    lateinit var linesProvider: LinesProvider

    @Inject
    lateinit var vehiclesProvider: VehiclesProvider

    @Inject
    lateinit var shapesProvider: ShapesProvider

    /**
     * Called with true after a successful enable and with false from disable; does nothing until
     * replaced.
     */
    var toggleCallback: (Boolean) -> Unit = {}

    val isRunning
        get() = _isRunning

    /**
     * Set true only in enable when lines exist, and cleared by disable and at the start of a
     * re-enable; resume refreshes only while it is true.
     */
    protected var _isRunning = false
    /**
     * While true, each vehicle update moves the camera to the selected vehicle; it is set on a
     * marker tap, recomputed on camera idle and cleared by map clicks, new taps and a hidden or
     * collapsed bottom sheet.
     */
    protected var followingMarker = false

    @Inject
    lateinit var markerRenderer: VehicleMarkerRenderer

    /**
     * Built on first access; items are keyed by their vehicle property and placed at their
     * location, and the adapter calls back into vehicleMarkerUpdater and vehicleMarkerSelected.
     */
    protected val markerAdapter: MapMarkerAdapter<VehicleFeature> by lazy {
        MapMarkerAdapter<VehicleFeature>(
            coroutineScope = coroutineScope,
            markerUpdater = this::vehicleMarkerUpdater,
            markerSelected = this::vehicleMarkerSelected,
            itemLocationProvider = { it.location.latLng },
            itemIdentifier = { it.properties.vehicle },
            itemType = VehicleFeature::class.java
        )
    }

    protected var selectedMarker: Marker?
        get() = markerAdapter.selectedMarker
        set(value) {
            markerAdapter.selectedMarker = value
            // The marker is stored before the callback runs, so both marker arguments passed here
            // are the new value; the item is the tag's VehicleFeature, or null for any other tag.
            markerAdapter.markerSelected(markerAdapter.selectedMarker, value, value?.tag as? VehicleFeature)
        }

    /**
     * Updated on connect and on every camera move and idle, then passed to the renderer in
     * MapInfo.
     */
    protected var lastBearing = 0f

    /**
     * Selection hook handed to the adapter; it does nothing here.
     */
    fun vehicleMarkerSelected(current: Marker?, marker: Marker?, newItem: VehicleFeature?) {}

    override fun connect(map: GoogleMap, activity: Activity) {
        super.connect(map, activity)

        // The adapter is connected and given its minimum zoom before the toggle callback is
        // registered and loadLines runs.
        markerAdapter.connect(map, activity)
        markerAdapter.minimumZoom = MIN_ZOOM

        lastBearing = map.cameraPosition.bearing
        linesProvider.toggleCallback = {
            if (it) {
                enable()
            } else {
                disable()
            }
        }
        linesProvider.loadLines()
    }

    override fun pause() {
        // Only vehicle fetching pauses; markers and _isRunning stay, so resume can refresh if
        // still running.
        vehiclesProvider.pause()
    }

    override fun resume() {
        if (isRunning) {
            refreshOverlays()
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed when a vehicle window was found, otherwise it falls through to the base
        // overlay.
        return dismissWindow() || super.onBackPressed()
    }

    override fun disconnect() {
        super.disconnect()
        vehiclesProvider.clear()
        markerAdapter.disconnect()
    }

    fun enable() {
        // Re-enabling while running first clears vehicles and shapes so the refresh below starts
        // from empty.
        if (isRunning) {
            vehiclesProvider.clear()
            shapesProvider.clear()
            _isRunning = false
        }

        // The returned lines are not used here; only isNotEmpty decides the outcome.
        linesProvider.provideLines()

        if (linesProvider.isNotEmpty()) {
            _isRunning = true
            mapPrefs.setLiveBusesEnabled(true)

            toggleCallback(true)
            refreshOverlays()

        } else {

            // With no lines the overlay stays stopped, toggleCallback is not called and the
            // provider's dialog is shown instead.
            activity?.apply {
                linesProvider.displayDialog(this)
            }
        }
    }

    fun disable() {
        vehiclesProvider.clear()
        mapPrefs.setLiveBusesEnabled(false)
        _isRunning = false
        shapesProvider.clear()
        markerAdapter.clearAll()

        toggleCallback(false)
    }

    fun refreshOverlays() {
        val lines = linesProvider.provideLines()
        if (linesProvider.isNotEmpty()) {
            // Shapes are replaced, not appended, so lines removed since the last refresh
            // disappear.
            shapesProvider.items.clear()
            shapesProvider.items.addAll(lines)

            shapesProvider.displayShapes(map!!, activity!!)
            getLineVehicles("network/vehicles?lines[]=${(lines + lines.flatMap { it.linkedLines }).distinctBy { it.href }.joinToString("&lines[]=") { it.id }}")
        } else {
            disable()
        }

    }

    protected fun getLineVehicles(href: String) {
        map?.let { map ->
            vehiclesProvider.provideVehicles(href) { vehicles ->
                activity?.let { activity ->
                    synchronized(activity) {
                        if (activity.isReady()) {
                            activity.runOnUiThread {
                                // Vehicles missing from this response are dropped from the loaded
                                // items.
                                markerAdapter.loadedItems.removeAll { items ->
                                    vehicles.none { markerAdapter.itemIdentifier(items) == markerAdapter.itemIdentifier(it) }
                                }

                                // Visible markers for a vehicle that is still present get the
                                // fresh feature as their tag, so later tag reads see current data.
                                vehicles.forEach { item ->
                                    markerAdapter.visibleMarkers.firstOrNull {
                                        it.tag?.javaClass == markerAdapter.itemType && markerAdapter.itemIdentifier(it.tag as VehicleFeature) == markerAdapter.itemIdentifier(item)
                                    }?.tag = item
                                }

                                markerAdapter.updateItemSet(vehicles)

                                // follow the selected vehicle, or clear the selection once it is gone
                                selectedMarker?.let { selectedMarker ->
                                    selectedMarker.tag?.let {
                                        if (it is VehicleFeature) {
                                            val selectedId = markerAdapter.itemIdentifier(it)
                                            vehicles.firstOrNull { markerAdapter.itemIdentifier(it) == selectedId }?.apply {
                                                // A missing activity counts as a hidden sheet; a
                                                // hidden or collapsed sheet stops following.
                                                val state = this@LiveVehiclesMapOverlay.activity?.run {
                                                    BottomSheetBehavior.from(findViewById<View?>(R.id.bottom_sheet)!!).state
                                                } ?: BottomSheetBehavior.STATE_HIDDEN

                                                if (state == BottomSheetBehavior.STATE_HIDDEN || state == BottomSheetBehavior.STATE_COLLAPSED) {
                                                    followingMarker = false
                                                }

                                                if (followingMarker) {
                                                    // Zooms in to at least 15 but never out: camera zoom
                                                    // 12 gives 15, zoom 17 stays 17.
                                                    map.zoomTo(location.latLng, max(map.cameraPosition.zoom, 15f))
                                                }
                                            } ?: let {
                                                // The selected vehicle is absent from this response,
                                                // so the selection is cleared through the property
                                                // setter.
                                                this.selectedMarker = null
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    }

                }
            }
        }
    }

    // update the marker to the relevant item position
    fun vehicleMarkerUpdater(marker: Marker, item: VehicleFeature, location: LatLng, selected: Boolean) {
        coroutineScope.launch {
            marker.run {
                // Centring the anchor keeps the icon over the vehicle's location.
                setAnchor(.5f, .5f)
                position = location
                // selected markers are drawn above the rest
                zIndex = if (selected) {
                    100f
                } else {
                    // Unselected markers use the overlay's own zIndex.
                    this@LiveVehiclesMapOverlay.zIndex
                }
            }

            markerRenderer.renderMarker(
                context = activity!!,
                marker = marker,
                info = MapInfo(
                    bearing = lastBearing,
                    zoom = map?.cameraPosition?.zoom ?: 0f,
                    bounds = map?.visibleBounds(),
                    item = item,
                    selected = selected
                )
            )
        }
    }

    override fun onCameraMove(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        lastBearing = bearing
    }

    override fun onCameraIdle(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        lastBearing = bearing
        markerAdapter.onCameraIdle(viewport, zoom, bearing)

        selectedMarker?.apply {
            // Panning the selected marker out of view stops following; keeping it in view resumes
            // it.
            followingMarker = viewport.contains(position)

            selectedMarker?.showInfoWindow()
        }
    }

    override fun onMarkerClick(marker: Marker?): Marker? {

        // Any previous selection and following are cleared before the adapter decides which
        // marker, if any, is now selected; that result is returned.
        selectedMarker = null

        followingMarker = false

        val selectedMarker = markerAdapter.markerClick(marker)
        return selectedMarker?.apply {
            followingMarker = true

            this@LiveVehiclesMapOverlay.selectedMarker = selectedMarker

            val vehicle = selectedMarker.tag as? VehicleFeature
            val activity = activity as? AppCompatActivity
            val map = map

            if (vehicle != null && activity != null && map != null) {
                vehiclesProvider.vehicleMarkerTapped(vehicle, map, activity)

                val fragmentManager = activity.supportFragmentManager
                // Skipped after state is saved or the manager is destroyed, since committing a
                // transaction then throws.
                if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
                    var fragment: Fragment? = fragmentManager.findFragmentById(R.id.bottom_sheet)

                    // An open vehicle window is reused and re-initialised for the new vehicle; any
                    // other modal is dismissed and replaced.
                    if (fragment is VehicleModalWindowFragment) {
                        fragment.vehicleId = vehicle.properties.vehicle
                        fragment.map = map
                        fragment.bottomSheet = infoWindow!!
                        fragment.selectedMarker = this@LiveVehiclesMapOverlay.selectedMarker
                        fragment.initialise()
                    } else {
                        (fragment as? ModalWindowFragment)?.dismiss()
                        fragment = VehicleModalWindowFragment.newInstance(
                            vehicle, infoWindow!!, map, this@LiveVehiclesMapOverlay.selectedMarker
                        )

                        fragmentManager.beginTransaction().replace(R.id.bottom_sheet, fragment).commit()
                    }

                    (fragment as? ModalWindowFragment)?.destroyCallback = {
                        markerAdapter.deselectMarker()
                        vehiclesProvider.vehicleMarkerDismissed(map, activity)
                    }
                }
            }
        }
    }

    override fun onMapClick(latLng: LatLng?) {

        // A map click stops following, deselects and reports the dismissal when map and activity
        // are present.
        followingMarker = false

        markerAdapter.deselectMarker(selectedMarker)

        map?.apply {
            activity?.run {
                vehiclesProvider.vehicleMarkerDismissed(this@apply, this)
            }
        }
    }

    fun dismissWindow(): Boolean {
        (activity as? AppCompatActivity)?.let { activity ->
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.bottom_sheet)
            if (fragment is VehicleModalWindowFragment) {
                if (!fragment.onBackPressed()) {
                    markerAdapter.deselectMarker(selectedMarker)
                    map?.let { map ->
                        vehiclesProvider.vehicleMarkerDismissed(map, activity)
                    }

                    fragment.dismiss()
                }
                // Returns true whenever a vehicle window fills the bottom sheet, even if the
                // fragment consumed back itself; only when it did not are the marker deselected,
                // the dismissal reported and the fragment dismissed.
                return true
            }
        }

        return false
    }
}
