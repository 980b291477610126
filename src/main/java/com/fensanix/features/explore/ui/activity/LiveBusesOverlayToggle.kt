/*
 * Forwards a live vehicles toggle change to ExploreActivity.liveOverlayToggle only while the
 * overlay still has an activity; otherwise the change is dropped.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay

internal class LiveBusesOverlayToggle(val overlay: LiveVehiclesMapOverlay, val exploreActivity: ExploreActivity) :
    (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (overlay.activity != null) {
            exploreActivity.liveOverlayToggle(overlay, checked)
        }
    }
}
