/*
 * Handles a stop visit picked from the list. It clears the current map selections, records the
 * chosen visit, and selects the marker tagged with that exact visit object.
 */
package com.fensanix.features.linejourney.ui.fragment

import androidx.fragment.app.Fragment
import com.fensanix.features.linejourney.api.ListStopVisitSelectedEvent
import com.fensanix.features.linejourney.api.PinnedLineStopVisit
import com.fensanix.framework.util.isReady
import com.google.android.gms.maps.model.Marker

internal class StopVisitSelectedRunnable(private val fragment: Fragment, private val handler: StopVisitSelectedHandler, val payload: Any?) : Runnable {
    override fun run() {
        if (fragment.isReady()) {
            (payload as ListStopVisitSelectedEvent).run selected@{
                handler.mapFragment.run {
                    clearSelections(false)
                    selectedVisit = this@selected.visit
                    // Markers are matched by reference identity, not equality; if no marker
                    // carries that visit, no stop gets selected.
                    stopMarkers.firstOrNull { marker: Marker -> (marker.tag as? PinnedLineStopVisit) === selectedVisit }?.let { selectStop(it) }
                }
            }

        }
    }
}
