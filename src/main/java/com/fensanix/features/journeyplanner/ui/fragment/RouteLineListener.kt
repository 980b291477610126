/*
 * Once the map has loaded, adds one polyline built from the given options; it removes nothing
 * first, so each call adds another line.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Draws the line between origin and destination.
 */
class RouteLineListener(
    private val options: PolylineOptions
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        map.addPolyline(options)
    }
}
