package com.fensanix.features.journeyplanner.ui.fragment

import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap

/**
 * Removes every marker and line, so the next listeners draw the plan afresh.
 */
class ResetMapListener : MapHelper.Listener {

    override fun mapLoaded(map: GoogleMap) {
        map.clear()
    }
}
