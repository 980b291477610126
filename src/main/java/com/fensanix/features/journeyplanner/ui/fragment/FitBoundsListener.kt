package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Moves the camera to show every given point; a single point is shown at street level.
 */
class FitBoundsListener(
    private val points: ArrayList<LatLng>
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        if (points.isNotEmpty()) {
            map.zoomTo(points, 15f, true, 150)
        }
    }
}
