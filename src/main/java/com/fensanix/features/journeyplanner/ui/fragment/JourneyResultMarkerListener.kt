package com.fensanix.features.journeyplanner.ui.fragment

import android.content.Context
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel
import com.fensanix.moose.util.IconHelper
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
    @Suppress("unused") private val observer: ViewStateObserver,
    private val context: Context,
    private val icon: Int
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        // The icon is made only now: BitmapDescriptorFactory works once a map is ready.
        map.addMarker(options.icon(IconHelper.getJourneyPlannerIcon(context, icon)))?.apply {
            tag = point
            showInfoWindow()
        }
    }
}
