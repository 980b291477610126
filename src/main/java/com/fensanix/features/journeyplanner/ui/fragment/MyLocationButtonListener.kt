/*
 * On a my-location button tap, fetches the last known location and zooms the loaded map to it at
 * level 17.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap

class MyLocationButtonListener(
    private val fragment: JourneyPlannerFragment
) : GoogleMap.OnMyLocationButtonClickListener {

    override fun onMyLocationButtonClick(): Boolean {
        fragment.gpsHelper.getLastLocation { latLng ->
            fragment.mapHelper.awaitMap(object : MapHelper.Listener {
                override fun mapLoaded(map: GoogleMap) {
                    map.zoomTo(latLng, 17f)
                }
            })
        }
        // Returning true consumes the tap, so the map's own default camera move does not run.
        return true
    }
}
