/*
 * Base for map layers: connect hands over the map and activity and looks up the bottom sheet view,
 * disconnect cancels the coroutine scope and drops those references, and every hook does nothing
 * by default. The subclasses shown override only the hooks they use and call super in connect.
 */
package com.fensanix.features.explore.ui.overlays

import android.app.Activity
import android.view.View
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class MapOverlay {
    /**
     * Runs on the main thread; once disconnect cancels it, coroutines launched in it afterwards do
     * not run.
     */
    val coroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    var order: Int = 0
    var zIndex: Float = 0f // smaller zIndex is more in the background

    /**
     * Null before connect and after disconnect; the subclasses return early when it is null.
     */
    var map: GoogleMap? = null
    var activity: Activity? = null
    var infoWindow: View? = null

    open fun connect(map: GoogleMap, activity: Activity) {
        this.map = map
        this.activity = activity
        infoWindow = activity.findViewById(R.id.bottom_sheet)
    }

    open fun disconnect() {
        coroutineScope.cancel()
        activity = null
        map = null
        infoWindow = null
    }

    // Lifecycle
    open fun resume() {
    }

    open fun pause() {
    }

    open fun saveInstanceState() {
    }

    // Map interactions
    open fun onCameraMove(viewport: LatLngBounds, zoom: Float, bearing: Float) {
    }

    open fun onCameraIdle(viewport: LatLngBounds, zoom: Float, bearing: Float) {
    }

    open fun onMapClick(latLng: LatLng?) {
    }

    open fun onMapLongClick(latLng: LatLng?) {
    }

    open fun onMarkerClick(marker: Marker?): Marker? {
        return null
    }

    /**
     * Returning false leaves the back press unhandled by this overlay.
     */
    open fun onBackPressed(): Boolean {
        return false
    }

}
