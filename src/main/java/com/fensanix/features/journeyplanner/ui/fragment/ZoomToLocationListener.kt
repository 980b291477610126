/*
 * Map listener that zooms the camera to one fixed location at level 17 once the map has loaded.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class ZoomToLocationListener(
    private val loc: LatLng
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        map.zoomTo(loc, 17f)
    }
}
