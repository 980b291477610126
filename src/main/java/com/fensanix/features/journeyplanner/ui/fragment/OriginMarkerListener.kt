package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Draws the journey's origin.
 */
class OriginMarkerListener(
    private val options: MarkerOptions
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        map.addMarker(options)
    }
}
