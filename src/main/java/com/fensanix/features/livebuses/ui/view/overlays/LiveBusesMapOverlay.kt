/*
 * A map overlay for a single stop. Setting stop starts vehicle polling from its vehicles href and
 * loads its upcoming visits. One journey per line is then taken from those visits, fetched, and
 * drawn as shapes. Each response callback checks the activity captured at request time, locks on
 * it and confirms it is ready, then does its work on the UI thread.
 */
package com.fensanix.features.livebuses.ui.view.overlays

import com.fensanix.api.Stop
import com.fensanix.api.helper.ShapeHelper
import com.fensanix.api.helper.StopsHelper
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay
import com.fensanix.features.linejourney.api.Journey
import com.fensanix.features.linejourney.api.helper.JourneyHelper
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.isReady
import javax.inject.Inject

@FeatureScope
class LiveBusesMapOverlay @Inject constructor() : LiveVehiclesMapOverlay() {

    companion object {
        const val MIN_ZOOM = 10
    }

    var stop: Stop? = null
        set(value) {
            field = value
            if (value != null) {
                // A stop with no vehicles href sets an empty string. The vehiclesHref setter skips
                // empty values, so no vehicle poll starts.
                vehiclesHref = value.vehiclesHref ?: ""
                value.visitsHref?.let { loadStopVisits(it) }
            }
        }
    var vehiclesHref: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                getLineVehicles(value)
            }
        }
    @Inject lateinit var stopHelper: StopsHelper
    @Inject lateinit var journeyHelper: JourneyHelper
    @Inject lateinit var shapesHelper: ShapeHelper

    private fun loadStopVisits(href: String) {
        // The activity is captured before the request so the callback tests the same activity that
        // was current when loading began.
        val activity = this.activity
        stopHelper.getStopVisits(href, retrieved = { response ->
            if (activity != null) {
                synchronized(activity) {
                    if (activity.isReady()) {
                        activity.runOnUiThread {
                            val visits = response.embeds?.getVisitsWithDepartures() ?: arrayListOf()
                            val hrefs = ArrayList<String>()
                            val added = HashSet<String>()
                            // Keep only the first journey seen for each line
                            visits.forEach {
                                val line = it.line
                                val journeyHref = it.journeyLink
                                // Example: for visits on lines A, A and B, hrefs holds the journey
                                // of the first A visit and the journey of the B visit. Any visit
                                // with no line or no journey link is dropped.
                                if (line != null && journeyHref != null && !added.contains(line.href)) {
                                    hrefs.add(journeyHref)
                                    added.add(line.href)
                                }
                            }
                            loadJourneys(hrefs)
                        }
                    }
                }
            }
        })
    }

    private fun loadJourneys(hrefs: List<String>) {
        val activity = this.activity
        journeyHelper.getJourneys(hrefs, retrieved = { response ->
            if (activity != null) {
                synchronized(activity) {
                    if (activity.isReady()) {
                        activity.runOnUiThread {
                            setJourneys(response)
                        }
                    }
                }
            }
        })
    }

    fun setJourneys(journeys: List<Journey>) {
        // The list is replaced, not appended to, so shapes from an earlier stop's journeys are
        // cleared before the redraw. Both map and activity must be non-null here, or the !!
        // operator throws.
        shapesProvider.items.clear()
        shapesProvider.items.addAll(journeys)
        shapesProvider.displayShapes(map!!, activity!!)
    }
}
