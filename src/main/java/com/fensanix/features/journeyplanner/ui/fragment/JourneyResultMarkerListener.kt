package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel
import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Draws the point the user picked on the map and opens its info window. The point is kept as the
 * marker's tag: tagged markers are the ones whose info window offers the From/To buttons.
 */
class JourneyResultMarkerListener(
    private val options: MarkerOptions,
    private val point: JourneyPlannerViewModel.JourneyPoint,
    @Suppress("unused") private val observer: ViewStateObserver
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        map.addMarker(options)?.apply {
            tag = point
            showInfoWindow()
        }
    }
}
