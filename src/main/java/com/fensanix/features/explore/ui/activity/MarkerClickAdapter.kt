/*
 * Forwards marker taps to the lambda. If it returns true, the map treats the tap as consumed and
 * skips its default handling.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MarkerClickAdapter(private val function: (Marker) -> Boolean) : GoogleMap.OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean = function(marker)

}
