/*
 * Groups a map bearing, zoom and bounds with an optional item plus selected and favourite flags.
 */
package com.fensanix.api.models

import com.google.android.gms.maps.model.LatLngBounds

data class MapInfo<ObjectType>(
        val bearing: Float = 0f,
        val zoom: Float = 0f,
        val bounds: LatLngBounds? = null,
        val item: ObjectType? = null,
        val selected: Boolean = false,
        val favourite: Boolean = false
)
