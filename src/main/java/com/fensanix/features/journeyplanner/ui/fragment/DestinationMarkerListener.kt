package com.fensanix.features.journeyplanner.ui.fragment

import android.content.Context
import com.fensanix.moose.util.IconHelper
import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Draws the journey's destination.
 */
class DestinationMarkerListener(
    private val options: MarkerOptions,
    private val context: Context,
    private val icon: Int
) : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        // The icon is made only now: BitmapDescriptorFactory works once a map is ready.
        map.addMarker(options.icon(IconHelper.getJourneyPlannerIcon(context, icon)))
    }
}
