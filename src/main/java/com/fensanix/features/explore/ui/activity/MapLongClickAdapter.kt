/*
 * Forwards each map long press, together with its LatLng, to the wrapped lambda.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class MapLongClickAdapter(private val function: (LatLng) -> Unit) : GoogleMap.OnMapLongClickListener {

    override fun onMapLongClick(lng: LatLng) = function(lng)

}
