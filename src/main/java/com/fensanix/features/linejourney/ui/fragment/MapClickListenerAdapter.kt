/*
 * Adapts a LatLng-taking lambda to the map click listener, passing the tapped coordinates straight
 * through.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

internal class MapClickListenerAdapter(private val function: (LatLng) -> Unit) : GoogleMap.OnMapClickListener {
    override fun onMapClick(lng: LatLng) = function.invoke(lng)
}
