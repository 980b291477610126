/*
 * Shows how far one can walk from a chosen point: a dashed circle centred on it and a walk-time
 * marker at its edge, both picked from five bands by the camera's zoom. Map clicks, long presses
 * and clicks on other markers all go through the selectedLocation setter, which redraws. Camera
 * moves redraw only when the whole zoom level changes or while it is 13. Each redraw removes the
 * previous circle and marker before adding new ones, so at most one pair is shown.
 */
package com.fensanix.features.explore.ui.overlays

import android.app.Activity
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.minus
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.maps.android.ui.IconGenerator
import kotlin.math.ceil

/**
 * Draws a dashed walking-distance circle and a walk-time marker around the selected location,
 * picked by the current zoom level.
 */
class ActiveTravelMapOverlay : MapOverlay() {
    companion object {
        /**
         * At or below this whole zoom level the shapes are cleared; the bands start at 12, so
         * nothing is drawn below that either.
         */
        const val MIN_ZOOM = 11
    }

    private var walkMarker: Marker? = null
    /**
     * Held only so the next redraw or clear can remove the shapes drawn last.
     */
    private var walkCircle: Circle? = null

    /**
     * Whole zoom level last drawn for. Redraws happen when this changes, and on every move at level 13.
     */
    private var lastZoom: Int = 0
    /**
     * Any assignment redraws at once, even with the same value; null clears the circle and marker.
     */
    var selectedLocation: LatLng? = null
        set(value) {
            field = value
            drawActiveTravel()
        }

    override fun connect(map: GoogleMap, activity: Activity) {
        super.connect(map, activity)
        // Seeds the zoom so the first camera move at the starting level does not redraw.
        lastZoom = map.cameraPosition.zoom.toInt()
    }

    override fun onMapClick(latLng: LatLng?) {
        selectedLocation = null
    }

    override fun onMarkerClick(marker: Marker?): Marker? {
        // Clicks on the walk marker itself are ignored, so tapping it does not move the circle's
        // centre to the marker's offset position.
        if (marker != null && marker != walkMarker) {
            selectedLocation = marker.position
        }
        return null
    }

    override fun onMapLongClick(latLng: LatLng?) {
        selectedLocation = latLng
    }

    override fun onCameraMove(viewport: LatLngBounds, zoom: Float, bearing: Float) {
        // Panning within the same whole zoom level does not redraw, except at level 13 where the
        // bands split on fractional zoom.
        if (lastZoom != zoom.toInt() || zoom.toInt() == 13) {
            // Recorded before drawing because drawActiveTravel reads lastZoom for its clear check.
            lastZoom = zoom.toInt()
            drawActiveTravel()
        }
    }

    private fun drawActiveTravel() {
        val map = map ?: return
        val cameraPosition = map.cameraPosition

        // lastZoom is already whole, so ceil leaves it unchanged; at levels 11 and below both
        // shapes are removed.
        if (selectedLocation == null || ceil(lastZoom.toDouble()) <= MIN_ZOOM) {
            walkCircle?.remove()
            walkMarker?.remove()
        }

        selectedLocation?.let {
            // Zoom range, icon and circle radius (in metres) for each walking time band
            val minZoom = floatArrayOf(15f, 14f, 13.7f, 13.3f, 12f)
            val maxZoom = floatArrayOf(20f, 15f, 14f, 13.7f, 13.3f)
            val icons = intArrayOf(R.drawable.marker_walk_5, R.drawable.marker_walk_10, R.drawable.marker_walk_15, R.drawable.marker_walk_20, R.drawable.marker_walk_30)
            val radii = intArrayOf(350, 700, 1050, 1400, 1750)

            var index = -1
            // Bands are tested in order and the first match wins, so shared edges go to the
            // smaller circle: zoom 15 picks index 0 (350 m, marker_walk_5) and 13.7 picks index 2
            // (1050 m). Zoom 13.5 picks index 3 (1400 m); 12.5 picks index 4 (1750 m).
            for (i in 0 until 5) {
                if (cameraPosition.zoom >= minZoom[i] && cameraPosition.zoom <= maxZoom[i]) {
                    index = i
                    break
                }
            }

            // Zooms below 12 or above 20 match no band.
            if (index == -1) {
                // No active travel icons
                walkCircle?.remove()
                walkMarker?.remove()
                return
            }

            // Circle
            val radius = radii[index].toFloat()
            // Dash and gap lengths are in pixels, so one third of the outline is drawn.
            val pattern: MutableList<PatternItem> = ArrayList()
            pattern.add(Dash(24f))
            pattern.add(Gap(48f))

            walkCircle?.remove()
            walkCircle = map.addCircle(
                    CircleOptions()
                            .center(it)
                            .radius(radius.toDouble())
                            .strokePattern(pattern)
                            .strokeWidth(6f)
                            .zIndex(zIndex)
                            .strokeColor((R.attr.text_base1_primary.resolveColor(activity)).alpha(76)))

            // Marker
            val iconGen = IconGenerator(activity!!)
            // The walk-time drawable becomes the generator's background, which makeIcon renders
            // into the bitmap used as the marker icon.
            iconGen.setBackground((icons[index]).resolveDrawable(activity!!))

            val icon = BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon())
            // Only the latitude of this offset point is used; the longitude stays the centre's, so
            // the marker sits on the centre's meridian.
            val markerPosition = it - radius
            walkMarker?.remove()
            // Anchor (0.5, 0.2) pins the icon's horizontal middle, a fifth of the way down, to
            // that point; zIndex + 1 keeps it above the circle.
            walkMarker = map.addMarker(MarkerOptions().icon(icon).anchor(.5f, .2f).zIndex(zIndex + 1).position(LatLng(markerPosition.latitude, it.longitude)))
        }
    }
}
