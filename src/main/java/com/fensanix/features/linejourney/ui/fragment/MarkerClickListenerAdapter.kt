/*
 * Adapts a lambda to marker clicks; its Boolean result goes back to the map as the flag saying the
 * click was consumed.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal class MarkerClickListenerAdapter(private val function: (Marker) -> Boolean) : GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean = function.invoke(marker)
}
