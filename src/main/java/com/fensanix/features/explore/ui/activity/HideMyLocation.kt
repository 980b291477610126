/*
 * A map action that turns off the my-location layer when invoked.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap

internal object HideMyLocation: (GoogleMap) -> Unit {
    override fun invoke(map: GoogleMap) {
        map.isMyLocationEnabled = false
    }

}
