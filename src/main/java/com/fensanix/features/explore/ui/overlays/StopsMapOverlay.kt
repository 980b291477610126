/*
 * Shows stops as map markers inside a configured operating area, fetches them for the viewport
 * whenever the camera settles, and opens a bottom-sheet fragment for the chosen stop. connect
 * injects dependencies, configures the lazily built marker adapter, subscribes to favourite events
 * and seeds a favourites cache. disconnect releases the subscription, any pending request and the
 * adapter. searchForStops passes results to the adapter on the UI thread, and the adapter calls
 * back into stopMarkerUpdater and stopMarkerSelected, which render icons from the bearing, zoom,
 * selection and favourites cache. Taps and back presses route through onMarkerClick and
 * dismissWindow.
 */
package com.fensanix.features.explore.ui.overlays

import android.app.Activity
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.Stop
import com.fensanix.api.StopFavouriteEvent
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.model.ErrorResponse
import com.fensanix.api.models.MapInfo
import com.fensanix.config.ConfigLoader
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.explore.ui.info.ModalWindowFragment
import com.fensanix.features.explore.ui.info.StopModalWindowFragment
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.asCoordinate
import com.fensanix.framework.util.clamp
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.visibleBounds
import com.fensanix.moose.R
import com.fensanix.moose.ui.markers.StopMarkerRenderer
import com.fensanix.moose.util.MapMarkerAdapter
import com.fensanix.moose.util.toAbsLink
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.coroutines.launch

class StopsMapOverlay : MapOverlay() {
    @Inject
    lateinit var stopsHelper: StopsHelper

    @Inject
    lateinit var renderer: StopMarkerRenderer

    @Inject
    lateinit var favouritesPreferences: FavouritesPreferences

    /**
     * Disposed at the start of every search and on disconnect, so at most one stop request is
     * tracked at a time.
     */
    private var currentApiTask: Disposable = Disposables.empty()
    /**
     * Rectangle from the config bounding box's top-left and bottom-right corners; searches are
     * skipped when the view lies outside it.
     */
    private val opBounds: LatLngBounds

    /**
     * Returns the adapter's own list, so selectStop adding to it changes adapter state directly.
     */
    val loadedItems: ArrayList<Stop>
        get() = markerAdapter.loadedItems

    companion object {
        /**
         * Shared by every instance and mutable; connect reads it once for minimumZoom, truncated
         * by toInt (15.5 becomes 15), while each search compares against the full float.
         */
        var MIN_ZOOM = 15f
    }

    init {
        val bbox = ConfigLoader.getInstance().config.boundingBox
        opBounds = LatLngBounds.Builder()
                .include(LatLng(bbox.top.asCoordinate(), bbox.left.asCoordinate()))
                .include(LatLng(bbox.bottom.asCoordinate(), bbox.right.asCoordinate()))
                .build()
    }

    override fun connect(map: GoogleMap, activity: Activity) {
        val ctx = activity
        // Must run before anything touches the lateinit fields, which would throw if read
        // uninjected.
        ctx.exploreComponent().inject(this)
        super.connect(map, activity)
        // First use of markerAdapter here creates it lazily, bound to this overlay's
        // coroutineScope and callbacks.
        markerAdapter.connect(map, activity)
        markerAdapter.minimumZoom = MIN_ZOOM.toInt()
        markerAdapter.defaultZIndex = zIndex
        markerAdapter.recycleItems = true
        // Seeds the bearing so onCameraMove rerenders only after a 10° change from the starting
        // camera.
        lastBearing = map.cameraPosition.bearing
        stopBusListener = RxBus.publisher
                .ofType(StopFavouriteEvent::class.java)
                .subscribe({ onStopFavourite(it) }, { it.printStackTrace() })
        // Cleared first so reconnecting does not duplicate stored favourite hrefs.
        favouriteStopsCache.clear()
        favouriteStopsCache.addAll(favouritesPreferences.retrieve()
                .stops.map { it.href })
        //Clean up bottom sheet
        (activity as? AppCompatActivity)?.let {
            val fm = it.supportFragmentManager
            val fragment = fm.findFragmentById(R.id.bottom_sheet)
            if (fragment is StopModalWindowFragment) {
                // commitAllowingStateLoss avoids an exception if the activity has already saved
                // its state.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
        // On first connect lastCenter is still 0,0, so the 100 m check normally lets this first
        // search through.
        searchForStops()
    }

    override fun disconnect() {
        super.disconnect()
        stopBusListener.dispose()
        currentApiTask.dispose()
        markerAdapter.disconnect()
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed only when a stop sheet was open and got dismissed.
        return dismissWindow() || super.onBackPressed()
    }

    private var selectedMarker: Marker?
        get() = markerAdapter.selectedMarker
        set(marker) {
            // Setting passes the previous marker, the new one and its tag as a Stop (null if the
            // tag is not a Stop) to the adapter.
            val previous = markerAdapter.selectedMarker
            markerAdapter.selectedMarker = marker
            markerAdapter.markerSelected(previous, marker,
                    marker?.tag as? Stop)
        }

    private var stopBusListener: Disposable = Disposables.empty()

    /**
     * The cache holds absolute hrefs; as an ArrayList it can hold duplicates, and remove drops
     * only one occurrence.
     */
    fun onStopFavourite(stopEvent: StopFavouriteEvent) {
        if (stopEvent.isFavourite) {
            favouriteStopsCache.add(stopEvent.stop.href.toAbsLink().href)
        } else {
            favouriteStopsCache.remove(stopEvent.stop.href.toAbsLink().href)
        }
        markerAdapter.updateItemSet(arrayListOf(stopEvent.stop))
        val marker = markerAdapter.findMarkerForItem(stopEvent.stop)
        if (marker != null) {
            // location!! throws for a stop without a location; the marker keeps its current
            // selection state.
            markerAdapter.markerUpdater(marker, stopEvent.stop, stopEvent.stop.location!!.latLng,
                    marker == selectedMarker)
        }
    }

    internal val markerAdapter: MapMarkerAdapter<Stop> by lazy {
        // Items without a location yield a null position; atcoCode identifies items, and
        // selectStop uses it too to detect duplicates.
        MapMarkerAdapter<Stop>(coroutineScope, this::stopMarkerUpdater,
                this::stopMarkerSelected,
                { it.location?.let { it.latLng } }, { it.atcoCode }, Stop::class.java)
    }

    internal val favouriteStopsCache = ArrayList<String>()

    /**
     * Updated only after a successful fetch, so the distance check measures from the last loaded
     * area.
     */
    internal var lastCenter: LatLng = LatLng(0.0, 0.0)

    internal var lastBearing: Float = 0f

    fun stopMarkerUpdater(marker: Marker, item: Stop, location: LatLng, selected: Boolean) {
        if (activity != null) {
            // Rendering runs in the overlay's coroutine scope; zoom falls back to 0 when the map
            // is gone.
            coroutineScope.launch {
                val info = MapInfo(lastBearing, map?.cameraPosition?.zoom ?: 0f,
                        map?.visibleBounds(), item, selected, favouriteStopsCache.contains(item.href.toAbsLink().href))
                renderer.renderMarker(marker, info)
                marker.position = location
                // Selected markers get z-index 100 so they draw above the others.
                marker.zIndex = if (selected) 100f else zIndex
            }
        }
    }

    /**
     * The old marker is rendered unselected before the new one is rendered selected; a previous
     * marker whose tag is not a Stop is skipped.
     */
    fun stopMarkerSelected(current: Marker?, marker: Marker?, newItem: Stop?) {
        if (activity != null) {
            if (current != null) {
                val item = current.tag as? Stop
                if (item != null) {
                    stopMarkerUpdater(current, item, item.location!!.latLng, false)
                }
            }
            if (marker != null && newItem != null) {
                stopMarkerUpdater(marker, newItem, newItem.location!!.latLng, true)
            }
        }
    }


    private fun searchForStops() {
        // Disposing before the early returns means even a skipped search drops any pending
        // request.
        currentApiTask.dispose()
        map?.let { map ->
            //Dont search for stops if we are outside bounds
            if (!opBounds.contains(map.visibleBounds().center)) {
                return
            }
            val viewportBounds = map.visibleBounds(100f)//A bit bigger than the visible area
            val zoom = map.cameraPosition.zoom
            val center = map.cameraPosition.target
            //Don't query if we haven't moved 100m
            if (center.clamp().distanceTo(lastCenter.clamp()) < 100f) {
                return
            }
            //Don't query if we are outside of the bounding box
            if (!opBounds.contains(center)) {
                return
            }
            // Below the minimum zoom, markers in the viewport are cleared and no request is made.
            if (zoom < MIN_ZOOM) {
                markerAdapter.clearMarkers(viewportBounds)
                return
            }
            // Top-left pairs the north latitude with the west longitude; NE 53.5,-2.2 and SW
            // 53.4,-2.3 give 53.5,-2.3 here and 53.4,-2.2 below, before asCoordinate formatting.
            val boundsOne = "${viewportBounds.northeast.latitude.asCoordinate()}," +
                    "${viewportBounds.southwest.longitude.asCoordinate()}"
            val boundsTwo = "${viewportBounds.southwest.latitude.asCoordinate()}," +
                    "${viewportBounds.northeast.longitude.asCoordinate()}"

            // Callbacks use the activity captured now, lock on it, require isReady and then switch
            // to the UI thread before touching the map.
            val currentActivity = activity
            currentApiTask = stopsHelper.getStops(boundsTopLeft = boundsOne, boundsBottomRight = boundsTwo,
                    retrieved = { hal ->
                        currentActivity?.let { activity ->
                            synchronized(activity) {
                                if (activity.isReady()) {
                                    activity.runOnUiThread {
                                        // Set only on success, so after an error the next camera
                                        // idle retries even without movement.
                                        lastCenter = center
                                        // A response without embedded stops is treated as an empty
                                        // set.
                                        val items = hal.embeds?.stops ?: ArrayList<Stop>()
                                        markerAdapter.updateItemSet(items)
                                    }
                                }
                            }
                        }
                    },
                    retrieveError = { response: ErrorResponse?, _: Int ->
                        currentActivity?.let { activity ->
                            synchronized(activity) {
                                if (activity.isReady()) {
                                    activity.runOnUiThread {
                                        // Reads the overlay's current activity, which must be a
                                        // BaseActivity; the server's error text is shown, or a
                                        // generic message if none.
                                        val snackbar = (this.activity as BaseActivity).snackbar
                                        val error = response?.error
                                                ?: this.activity!!.getString(R.string.generic_unknown_error)
                                        SnackbarUtils.queueSnackbar(snackbar, error, null, {}, 2, 0, true)
                                    }
                                }
                            }
                        }
                    },
                    networkError = {
                        currentActivity?.let { activity ->
                            synchronized(activity) {
                                if (activity.isReady()) {
                                    activity.runOnUiThread {
                                        val snackbar = (this.activity as BaseActivity).snackbar
                                        SnackbarUtils.queueSnackbar(snackbar,
                                                this.activity!!.getString(R.string.generic_network_error),
                                                null, {}, 2, 0, true)
                                    }
                                }
                            }
                        }
                    })
        }

    }

    override fun onCameraIdle(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        // The adapter handles the new viewport before the search, which may replace its items.
        markerAdapter.onCameraIdle(viewport, zoom, bearing)
        searchForStops()
    }

    override fun onCameraMove(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        // From lastBearing 0, a move to 9° does nothing; 12° rerenders and stores 12.
        if (Math.abs(lastBearing - bearing) >= 10) {
            lastBearing = bearing
            markerAdapter.requestRender()
        }
    }

    fun selectStop(stop: Stop) {
        map?.let { map ->
            if (!loadedItems.any { it.atcoCode == stop.atcoCode }) {
                loadedItems.add(stop)
            }
            val marker = markerAdapter.findMarkerForItem(stop) ?: run {
                //Create placeholder marker for a stop that has no marker yet
                val dummy = map.addMarker(MarkerOptions().position(stop.location!!.latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)))
                        .zIndex(100f))
                dummy.tag = stop
                stopMarkerUpdater(dummy, stop, stop.location!!.latLng, true)
                dummy
            }
            // Registering the marker as visible before the click lets the normal click path select
            // it.
            markerAdapter.visibleMarkers.add(marker)
            onMarkerClick(marker)
        }
    }


    override fun onMarkerClick(marker: Marker?): Marker? {
        // A null result from the adapter means nothing is selected, so the current selection is
        // cleared.
        val result = markerAdapter.markerClick(marker)
        if (result == null) {
            markerAdapter.deselectMarker(selectedMarker)
        } else {
            selectedMarker = result
            (result.tag as? Stop)?.let { stop ->
                (activity as? AppCompatActivity)?.let { act ->
                    map?.let { map ->
                        if (act.supportFragmentManager.isStateSaved || act.supportFragmentManager.isDestroyed) {
                            //Do nothing
                        } else {
                            var fragment = act.supportFragmentManager.findFragmentById(R.id.bottom_sheet)
                            // An existing stop sheet is retargeted in place; any other modal sheet
                            // is dismissed and replaced with a new stop sheet.
                            if (fragment is StopModalWindowFragment) {
                                (fragment as StopModalWindowFragment).stopHref = stop.href
                                (fragment as StopModalWindowFragment).selectedMarker = selectedMarker
                                (fragment as StopModalWindowFragment).connect(infoWindow!!, map)
                            } else {
                                (fragment as? ModalWindowFragment)?.dismiss()
                                fragment = StopModalWindowFragment.newInstance(stop, infoWindow!!, map,
                                        markerAdapter.selectedMarker)
                                act.supportFragmentManager.beginTransaction().replace(R.id.bottom_sheet, fragment).commit()
                            }
                            (fragment as? ModalWindowFragment)?.destroyCallback = { markerAdapter.deselectMarker() }
                        }
                    }
                }
            }

        }
        return result
    }

    override fun onMapClick(latLng: LatLng?) {
        //Dismiss info window
        markerAdapter.deselectMarker(selectedMarker)
        dismissWindow()
    }

    override fun onMapLongClick(latLng: LatLng?) {
        markerAdapter.deselectMarker(selectedMarker)
    }

    /**
     * Returns true only when a stop sheet was present; the marker is deselected before the sheet
     * is dismissed.
     */
    private fun dismissWindow(): Boolean {
        (activity as? AppCompatActivity)?.let {
            val fm = it.supportFragmentManager
            val fragment = fm.findFragmentById(R.id.bottom_sheet)
            if (fragment is StopModalWindowFragment) {
                markerAdapter.deselectMarker(selectedMarker)
                fragment.dismiss()
                return true
            }
        }
        return false
    }
}
