/*
 * Shows bike-share bikes and docking stations on a Google map, with each kind handled by its own
 * MapMarkerAdapter and drawn by an injected renderer in per-scheme colours. connect injects
 * dependencies, wires both adapters, then fetches the scheme list once and enables the overlay if
 * the saved preference says so. enable calls loadBikes, which requests every scheme's href. Each
 * accepted response records that scheme's colours, passes its bikes and stations to the adapters
 * and restarts a 60-second repeating reload timer. The flags _isRunning, returnedBikes and
 * returnedSchemes gate these requests and drop responses that arrive after disable. Marker taps
 * open a bike or station sheet in the bottom_sheet container, and map taps or back presses close
 * it and clear the selection.
 */
package com.fensanix.features.explore.ui.overlays

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.model.Colours
import com.fensanix.api.model.Link
import com.fensanix.api.models.MapInfo
import com.fensanix.api.preference.MapPreferences
import com.fensanix.features.explore.api.BikeShareBike
import com.fensanix.features.explore.api.BikeShareSchemeApiLinks
import com.fensanix.features.explore.api.BikeShareStation
import com.fensanix.features.explore.api.helper.BikeShareHelper
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.explore.ui.info.BikeModalWindowFragment
import com.fensanix.features.explore.ui.info.ModalWindowFragment
import com.fensanix.features.explore.ui.info.StationModalWindowFragment
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.visibleBounds
import com.fensanix.moose.R
import com.fensanix.moose.ui.markers.BikeMarkerRenderer
import com.fensanix.moose.ui.markers.BikeStationMarkerRenderer
import com.fensanix.moose.util.MapMarkerAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch

class BikeShareMapOverlay : MapOverlay() {

    companion object {
        /**
         * Passed as minimumZoom to both adapters in connect.
         */
        const val MIN_ZOOM = 15
        /**
         * Interval in milliseconds (60 seconds) between automatic reloads in startTimer.
         */
        const val REFRESH_TIME = 60000L
    }

    /**
     * The injected fields below are filled by exploreComponent().inject in connect, so any call
     * that reaches them before connect throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiHelper: BikeShareHelper

    @Inject
    lateinit var mapPrefs: MapPreferences

    @Inject
    lateinit var bikeMarkerRenderer: BikeMarkerRenderer

    @Inject
    lateinit var bikeStationRenderer: BikeStationMarkerRenderer

    /**
     * True from enable until disable. The bike response handler checks it, so a response that
     * arrives after disable does not put markers back.
     */
    private var _isRunning = false
    val isRunning: Boolean
        get() = _isRunning

    /**
     * Guards loadBikes. It becomes true on the first accepted scheme response and is cleared by
     * enable's restart, by disable and by every timer tick.
     */
    private var returnedBikes = false
    /**
     * Set once the scheme list arrives. After that, loadSchemes skips the request and only
     * restarts the timer.
     */
    private var returnedSchemes = false

    /**
     * Starts as an empty disposable so pause, disable and startTimer can call dispose() before any
     * timer exists.
     */
    private var refreshTimer = Disposables.empty()
    /**
     * Filled by loadSchemes. While it is empty, loadBikes sends no requests.
     */
    private var schemes: ArrayList<Link> = arrayListOf()
    /**
     * Scheme colours keyed by the scheme link's name. The updaters look items up by
     * item.links.scheme.name and fall back to Colours() when no response for that scheme has been
     * stored yet.
     */
    private var schemeBrands: HashMap<String, Colours> = hashMapOf()

    /**
     * Receives true from enable and false from disable. The default does nothing.
     */
    var toggleCallback: (Boolean) -> Unit = {}

    /**
     * Created lazily on first access in connect. The lambdas send redraws and selection changes
     * back to bikeMarkerUpdater and bikeMarkerSelected, and give the adapter each bike's position
     * and id.
     */
    internal val bikeAdapter by lazy {
        MapMarkerAdapter<BikeShareBike>(
            coroutineScope,
            { marker, item, location, selected -> bikeMarkerUpdater(marker, item, location, selected) },
            { current, marker, item -> bikeMarkerSelected(current, marker, item) },
            { (it.location.latLng) },
            { it.id },
            BikeShareBike::class.java
        )
    }

    /**
     * Same wiring as bikeAdapter, but for stations and the station handlers.
     */
    internal val stationAdapter by lazy {
        MapMarkerAdapter<BikeShareStation>(
            coroutineScope,
            { marker, item, location, selected -> stationMarkerUpdater(marker, item, location, selected) },
            { current, marker, item -> stationMarkerSelected(current, marker, item) },
            { (it.location.latLng) },
            { it.id },
            BikeShareStation::class.java
        )
    }

    /**
     * Injection comes first because mapPrefs and apiHelper are used at the end of this method.
     * Both adapters copy this overlay's zIndex as their default after super.connect has run.
     */
    override fun connect(map: GoogleMap, activity: Activity) {
        activity.exploreComponent().inject(this)
        super.connect(map, activity)
        bikeAdapter.apply {
            minimumZoom = MIN_ZOOM
            defaultZIndex = zIndex
            connect(map, activity)
        }
        stationAdapter.apply {
            minimumZoom = MIN_ZOOM
            defaultZIndex = zIndex
            connect(map, activity)
        }

        // The callback runs only after the first successful scheme fetch. If schemes were already
        // loaded, only the timer is restarted and enable is not called.
        loadSchemes {
            if (mapPrefs.isBikeShareEnabled()) {
                enable()
            }
        }
    }

    /**
     * Stops only the periodic refresh. Markers and isRunning stay as they are, and the timer
     * restarts only through startTimer, which runs after a successful bike response or a repeat
     * loadSchemes.
     */
    override fun pause() {
        refreshTimer.dispose()
    }

    /**
     * Stops the timer and detaches both adapters. The stored preference and isRunning are left
     * unchanged.
     */
    override fun disconnect() {
        super.disconnect()
        refreshTimer.dispose()
        bikeAdapter.disconnect()
        stationAdapter.disconnect()
    }

    /**
     * Consumes the back press when a bike or station sheet was open, otherwise defers to the base
     * overlay.
     */
    override fun onBackPressed(): Boolean {
        return if (dismissWindow()) {
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Calling enable while already running wipes both marker sets and clears returnedBikes, so
     * loadBikes does a full fresh fetch instead of being skipped.
     */
    fun enable() {
        if (isRunning) {
            _isRunning = false
            returnedBikes = false
            bikeAdapter.clearAll()
            stationAdapter.clearAll()
        }
        _isRunning = true
        mapPrefs.setBikeShareEnabled(true)
        toggleCallback(true)
        loadBikes()
    }

    /**
     * The timer is disposed first so no tick can start a reload. isRunning is cleared so requests
     * already in flight are ignored when they return.
     */
    fun disable() {
        refreshTimer.dispose()
        _isRunning = false
        mapPrefs.setBikeShareEnabled(false)
        returnedBikes = false
        bikeAdapter.clearAll()
        stationAdapter.clearAll()
        toggleCallback(false)
    }

    /**
     * Disposing first keeps a single timer alive. Observable.timer emits once after 60000 ms and
     * repeat() resubscribes, so the block runs every 60 seconds on the main thread. Each tick
     * clears returnedBikes so the guard in loadBikes lets the reload through.
     */
    internal fun startTimer() {
        refreshTimer.dispose()
        refreshTimer = Observable.timer(REFRESH_TIME, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                returnedBikes = false
                loadBikes()
            }
    }

    /**
     * The activity is captured when the request starts, and the response is applied on that
     * activity's UI thread only if isReady() is true. Only a success handler is given, so
     * returnedSchemes stays false until a fetch succeeds.
     */
    private fun loadSchemes(callback: () -> Unit) {
        if (!returnedSchemes) {
            val activity = activity
            apiHelper.getBikeShareSchemes({ response ->
                // Only touch the overlay while the activity is still usable, on the UI thread
                activity?.let {
                    synchronized(it) {
                        if (it.isReady()) {
                            it.runOnUiThread {
                                returnedSchemes = true
                                // Null links or a null scheme list give an empty list, so
                                // loadBikes then sends nothing.
                                schemes = (response.links as BikeShareSchemeApiLinks?)?.schemes ?: arrayListOf()
                                callback()
                            }
                        }
                    }
                }
            })
        } else {
            // Schemes are already known, so this call only resumes the periodic refresh.
            startTimer()
        }
    }

    /**
     * returnedBikes is checked once before the loop, so every scheme is requested in the same
     * call. With three schemes there are three requests, and each accepted response passes only
     * its own scheme's bikes and stations to updateItemSet.
     */
    private fun loadBikes() {
        if (!returnedBikes) {
            schemes.forEach { link ->
                val url = link.href
                val activity = activity
                apiHelper.getBikeShare(url, { response ->
                    activity?.let {
                        synchronized(it) {
                            if (it.isReady()) {
                                it.runOnUiThread {
                                    // Responses with no embeds, or that arrive after disable,
                                    // change nothing and do not restart the timer.
                                    if (isRunning && response.embeds != null) {
                                        returnedBikes = true
                                        // The scheme link's name is the key the updaters match
                                        // against item.links.scheme.name, so each scheme link must
                                        // carry one.
                                        schemeBrands[link.name!!] = response.colours
                                        bikeAdapter.updateItemSet(response.embeds!!.bikes)
                                        stationAdapter.updateItemSet(response.embeds!!.stations)
                                        // Each accepted response restarts the 60-second countdown
                                        // from now.
                                        startTimer()
                                    }
                                }
                            }
                        }
                    }
                }) {
                    // A failed request stops the periodic refresh. A later successful response
                    // from another scheme starts it again.
                    activity?.let {
                        synchronized(it) {
                            if (it.isReady()) {
                                it.runOnUiThread {
                                    refreshTimer.dispose()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws one bike marker inside coroutineScope while an activity is attached. Zoom becomes 0
     * when there is no map, and brand colours default to Colours() for unknown schemes. A selected
     * marker gets zIndex 100 so it sits above the rest, and an unselected one returns to the
     * overlay's zIndex.
     */
    fun bikeMarkerUpdater(marker: Marker, item: BikeShareBike, location: LatLng, selected: Boolean) {
        activity?.also {

            coroutineScope.launch {
                val info = MapInfo(
                    bounds = map?.visibleBounds(),
                    zoom = map?.cameraPosition?.zoom ?: 0f,
                    item = item,
                    selected = selected
                )

                val brand = schemeBrands[item.links.scheme.name] ?: Colours()

                bikeMarkerRenderer.renderMarker(activity!!, marker, info, brand)
                marker.position = location
                marker.zIndex = if (selected) 100f else zIndex
            }
        }
    }

    /**
     * Redraws the previously selected marker as unselected, then draws the new one as selected.
     * The old marker's tag type decides which updater is used, so a station marker passed as
     * current is redrawn with the station renderer.
     */
    fun bikeMarkerSelected(current: Marker?, marker: Marker?, newItem: BikeShareBike?) {
        activity?.also {

            if (current != null) {

                val bikeItem = current.tag as? BikeShareBike
                if (bikeItem != null) {
                    bikeMarkerUpdater(
                        current,
                        bikeItem,
                        bikeItem.location.latLng,
                        false
                    )
                }

                val stationItem = current.tag as? BikeShareStation
                if (stationItem != null) {
                    stationMarkerUpdater(
                        current,
                        stationItem,
                        stationItem.location.latLng,
                        false
                    )
                }
            }

            if (marker != null && newItem != null) {
                bikeMarkerUpdater(
                    marker,
                    newItem,
                    newItem.location.latLng,
                    true
                )
            }
        }
    }

    /**
     * Station version of bikeMarkerUpdater: the same MapInfo, brand lookup and zIndex rule, drawn
     * with bikeStationRenderer.
     */
    fun stationMarkerUpdater(marker: Marker, item: BikeShareStation, location: LatLng, selected: Boolean) {
        activity?.also {

            coroutineScope.launch {
                val info = MapInfo(
                    bounds = map?.visibleBounds(),
                    zoom = map?.cameraPosition?.zoom ?: 0f,
                    item = item,
                    selected = selected
                )

                val brand = schemeBrands[item.links.scheme.name] ?: Colours()

                bikeStationRenderer.renderMarker(activity!!, marker, info, brand)
                marker.position = location
                marker.zIndex = if (selected) 100f else zIndex
            }
        }
    }

    /**
     * Mirror of bikeMarkerSelected. The old marker is reset by its tag type, and the new one is
     * drawn selected with the station updater.
     */
    fun stationMarkerSelected(current: Marker?, marker: Marker?, newItem: BikeShareStation?) {
        activity?.also {

            if (current != null) {

                val stationItem = current.tag as? BikeShareStation
                if (stationItem != null) {
                    stationMarkerUpdater(
                        current,
                        stationItem,
                        stationItem.location.latLng,
                        false
                    )
                }

                val bikeItem = current.tag as? BikeShareBike
                if (bikeItem != null) {
                    bikeMarkerUpdater(
                        current,
                        bikeItem,
                        bikeItem.location.latLng,
                        false
                    )
                }
            }

            if (marker != null && newItem != null) {
                stationMarkerUpdater(
                    marker,
                    newItem,
                    newItem.location.latLng,
                    true
                )
            }
        }
    }

    /**
     * Both adapters receive every camera event so each can update its own markers for the new
     * viewport.
     */
    override fun onCameraMove(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        bikeAdapter.onCameraMove(viewport, zoom, bearing)
        stationAdapter.onCameraMove(viewport, zoom, bearing)
    }

    override fun onCameraIdle(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        bikeAdapter.onCameraIdle(viewport, zoom, bearing)
        stationAdapter.onCameraIdle(viewport, zoom, bearing)
    }

    /**
     * Stations get the first chance to claim the marker, then bikes. If neither claims it, both
     * selections are cleared and null is returned.
     */
    override fun onMarkerClick(marker: Marker?): Marker? {
        var result = stationAdapter.markerClick(marker)

        if (result == null) {
            result = bikeAdapter.markerClick(marker)

            if (result == null) {
                stationAdapter.deselectMarker()
                bikeAdapter.deselectMarker()
            }
        }

        if (result != null) {

            val activity = activity as? AppCompatActivity
            val map = map

            if (activity != null && map != null) {

                val fragmentManager = activity.supportFragmentManager
                // Fragment work is skipped once state is saved or the manager is destroyed,
                // because committing a transaction after state is saved throws
                // IllegalStateException. The claimed marker is still returned.
                if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {

                    var fragment = fragmentManager.findFragmentById(
                        R.id.bottom_sheet
                    )

                    // An existing sheet is given the current map and info window again before it
                    // is reused or replaced.
                    if (fragment is ModalWindowFragment) {
                        fragment.apply {
                            this.map = map
                            bottomSheet = infoWindow!!
                        }
                    }

                    when (result.tag) {
                        is BikeShareBike -> {
                            val bike = result.tag as? BikeShareBike
                            if (bike != null) {
                                // A bike sheet that is already showing is reused by swapping in
                                // the new bike and calling initialise(). Any other sheet, such as
                                // a station sheet, is replaced with a new bike sheet.
                                fragment = if (fragment is BikeModalWindowFragment) {
                                    (fragment as? BikeModalWindowFragment)?.bike = bike
                                    (fragment as? BikeModalWindowFragment)?.initialise()
                                    fragment as? BikeModalWindowFragment
                                } else {
                                    BikeModalWindowFragment.newInstance(
                                        bike,
                                        infoWindow!!,
                                        map
                                    ).also {
                                        fragmentManager
                                            .beginTransaction()
                                            .replace(
                                                R.id.bottom_sheet,
                                                it
                                            )
                                            .commit()
                                    }
                                }
                            }
                        }
                        is BikeShareStation -> {
                            val station = result.tag as? BikeShareStation
                            if (station != null) {
                                // Same reuse-or-replace rule for station sheets. Tapping a station
                                // while a bike sheet is open replaces the sheet.
                                fragment = if (fragment is StationModalWindowFragment) {
                                    (fragment as? StationModalWindowFragment)?.station = station
                                    (fragment as? StationModalWindowFragment)?.initialise()
                                    fragment as? StationModalWindowFragment
                                } else {
                                    StationModalWindowFragment.newInstance(
                                        station,
                                        infoWindow!!,
                                        map
                                    ).also {
                                        fragmentManager
                                            .beginTransaction()
                                            .replace(
                                                R.id.bottom_sheet,
                                                it
                                            )
                                            .commit()
                                    }
                                }
                            }
                        }
                    }

                    // When the sheet is destroyed, the matching adapter clears its selection so
                    // the marker stops being drawn as selected.
                    if (fragment != null) {
                        when (fragment) {
                            is StationModalWindowFragment -> {
                                (fragment as StationModalWindowFragment).destroyCallback = {
                                    stationAdapter.deselectMarker()
                                }
                            }
                            is BikeModalWindowFragment -> {
                                (fragment as BikeModalWindowFragment).destroyCallback = {
                                    bikeAdapter.deselectMarker()
                                }
                            }
                        }
                    }
                }
            }
            return result
        }
        return null
    }

    /**
     * Clears both selections before dismissing, so no marker stays highlighted after the sheet
     * closes.
     */
    override fun onMapClick(latLng: LatLng?) {
        bikeAdapter.deselectMarker()
        stationAdapter.deselectMarker()
        dismissWindow()
    }

    /**
     * Dismisses any ModalWindowFragment in bottom_sheet. It returns true only for bike or station
     * sheets, after clearing that adapter's selection. Other sheet types are dismissed but still
     * return false, and so does an activity that is not an AppCompatActivity.
     */
    private fun dismissWindow(): Boolean {
        (activity as? AppCompatActivity)?.also {

            val fragmentManager = it.supportFragmentManager
            val fragment = fragmentManager.findFragmentById(R.id.bottom_sheet)

            if (fragment is ModalWindowFragment) {
                fragment.dismiss()
            }

            return when (fragment) {
                is BikeModalWindowFragment -> {
                    bikeAdapter.deselectMarker()
                    true
                }
                is StationModalWindowFragment -> {
                    stationAdapter.deselectMarker()
                    true
                }
                else -> false
            }
        }

        return false
    }
}
