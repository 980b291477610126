/*
 * Forwards each map tap, together with the tapped LatLng, to the wrapped lambda.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class MapClickAdapter(private val function: (LatLng) -> Unit) : GoogleMap.OnMapClickListener {

    override fun onMapClick(lng: LatLng) = function(lng)

}
