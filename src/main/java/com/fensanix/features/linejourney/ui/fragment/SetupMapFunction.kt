/*
 * Sets up a GoogleMap once it is available, using state held by the fragment it was given. It
 * first makes sure the live-buses overlay sits in the fragment's overlay list with order 1 and
 * z-index 40, then hides the my-location button. Next it connects every overlay to the map, lowest
 * order first. Finally it routes camera, marker-click and map-click events back to the fragment
 * and installs an info-window adapter that shows stop names.
 */
package com.fensanix.features.linejourney.ui.fragment

import android.view.View
import android.widget.TextView
import com.fensanix.features.linejourney.api.PinnedLineStopVisit
import com.fensanix.framework.util.isReady
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal class SetupMapFunction (private val fragment: LineJourneyMapFragment) : (GoogleMap) -> Unit {
    override fun invoke(map: GoogleMap) {
        // Set live-buses map overlay order
        fragment.liveBusesMapOverlay.order = 1
        fragment.liveBusesMapOverlay.zIndex = 40f
        // Removing before adding leaves a single copy of the overlay at the end of the list, even
        // if it was already there or this runs again.
        fragment.overlays.remove(fragment.liveBusesMapOverlay)
        fragment.overlays.add(fragment.liveBusesMapOverlay)

        map.uiSettings.apply {
            isMyLocationButtonEnabled = false
        }

        // Connect map overlays
        fragment.overlays.sortedBy { it.order }.forEach { overlay ->
            overlay.connect(map, fragment.requireActivity())
        }

        // Setup map listeners
        map.setOnCameraMoveListener(fragment::onCameraMove)
        map.setOnMarkerClickListener(fragment::onMarkerClick)
        map.setOnCameraIdleListener(fragment::onCameraIdle)
        map.setOnMapClickListener(fragment::onMapClick)

        map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker?): View? {
                return when {
                    // Only markers found in the fragment's stopMarkers get a custom view, and only
                    // while the fragment is ready; any other case returns null, so Google Maps
                    // uses its default info contents.
                    fragment.isReady() && marker != null && fragment.stopMarkers.contains(marker) -> {
                        View.inflate(
                            fragment.activity,
                            R.layout.journey_marker_info_stop,
                            null
                        ).apply {
                            findViewById<TextView>(R.id.stop_name).apply {
                                // If the tag is missing or is not a PinnedLineStopVisit, the text
                                // stays as the layout defines it.
                                val visit = marker.tag as? PinnedLineStopVisit
                                if (visit != null) {
                                    text = visit.stopName
                                }
                            }
                        }
                    }
                    else -> null
                }
            }

            // Returning null keeps the default window frame, with getInfoContents supplying what
            // goes inside it.
            override fun getInfoWindow(p0: Marker?): View? {
                return null
            }
        })
    }
}
