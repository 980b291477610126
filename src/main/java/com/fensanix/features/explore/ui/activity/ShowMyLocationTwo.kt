/*
 * A map action that turns on the my-location layer when invoked.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap

internal object ShowMyLocationTwo: (GoogleMap) -> Unit {
    override fun invoke(map: GoogleMap) {
        map.isMyLocationEnabled = true
    }

}
