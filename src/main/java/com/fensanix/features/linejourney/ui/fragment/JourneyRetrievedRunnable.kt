/*
 * Applies a retrieved journey to the map fragment on the UI thread. It stores the pinned journey,
 * feeds the journey to the first live-buses overlay, and selects the journey's original stop
 * visit. It then shows or hides the live-buses prompt and redraws the markers.
 */
package com.fensanix.features.linejourney.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fensanix.features.linejourney.api.JourneyRetrievedEvent
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay
import com.fensanix.framework.util.isReady
import com.fensanix.moose.R

internal class JourneyRetrievedRunnable(private val fragment: Fragment, private val handler: JourneyRetrievedHandler, val payload: Any?) : Runnable {
    override fun run() {
        // Readiness is checked again because the fragment can stop being ready between posting and
        // running.
        if (fragment.isReady()) {
            (payload as JourneyRetrievedEvent).run {
                handler.mapFragment.journey = pinnedJourney
                handler.mapFragment.overlays.filterIsInstance<LiveBusesMapOverlay>().firstOrNull()?.let {
                    it.setJourneys(listOf(journey))
                    // Falls back to an empty href when the pinned journey has no vehicles link.
                    it.vehiclesHref = handler.mapFragment.journey?.vehiclesLink ?: ""
                }
                // Throws if pinnedJourney was null, since journey was just assigned from it.
                handler.mapFragment.selectedVisit = handler.mapFragment.journey!!.originalStopVisit
                handler.mapFragment.run {
                    view!!.findViewById<TextView>(R.id.live_buses_prompt).apply {
                        // The prompt is shown only when a vehicles link exists.
                        visibility = if (this@JourneyRetrievedRunnable.handler.mapFragment.journey?.vehiclesLink != null) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    drawMarkers()
                }
            }
        }
    }

}
