/*
 * Picks and applies the icon for a stop marker on a Google map. renderMarker reads the stop from a
 * MapInfo and turns the stop's bearing into one relative to the map's rotation. It then chooses a
 * drawable from favourite state, stop type, selection and that bearing, and gets a
 * BitmapDescriptor for it from a cache, all on a background dispatcher. Only after that does it
 * switch to the main thread to set the icon. The cache lives as long as this instance and is
 * shared by every call.
 */
package com.fensanix.moose.ui.markers

import androidx.annotation.DrawableRes
import com.fensanix.api.Bearing
import com.fensanix.api.Stop
import com.fensanix.api.models.MapInfo
import com.fensanix.framework.di.FeatureScope
import com.fensanix.moose.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@FeatureScope
class StopMarkerRenderer @Inject constructor() {

    /**
     * Runs the bearing arithmetic, drawable choice and descriptor loading off the main thread.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Keyed by the drawable resource id as a string. Entries are never removed, so the map grows
     * only to the number of distinct drawables chosen.
     */
    private val imageCache: HashMap<String, BitmapDescriptor> = HashMap()

    suspend fun renderMarker(marker: Marker, info: MapInfo<Stop>) {
        // When the info carries no stop, the function returns and the marker keeps whatever icon
        // it had.
        val stop = info.item ?: return

        val bitmap = withContext(dispatcher) {
            val bearing = normaliseBearing(stop.bearing, info.bearing)
            val drawable = stopBackgroundDrawable(bearing, stop.stopType, info.selected, info.favourite)
            // Reuses a descriptor already built for the same resource id instead of calling
            // BitmapDescriptorFactory.fromResource again.
            var bitmap = imageCache[drawable.toString()]
            if (bitmap == null) {
                bitmap = BitmapDescriptorFactory.fromResource(drawable)
                imageCache[drawable.toString()] = bitmap
            }
            return@withContext bitmap
        }

        // Marker methods are called on the main thread. A marker whose tag is null at this point
        // is left unchanged.
        withContext(Dispatchers.Main) {
            if (marker.tag != null) {
                marker.setIcon(bitmap)
            }
        }
    }

    /**
     * Rotates the stop's absolute bearing by the map's rotation so the chosen arrow drawable
     * matches the rotated map. For example, a stop degree of 90 on a map bearing of 30 gives 90 +
     * 330 = 420, and the loop brings that down to 60 before Bearing.getBearing converts it. NotSet
     * is returned untouched.
     */
    private fun normaliseBearing(stopBearing: Bearing, mapBearing: Float): Bearing {
        if (stopBearing != Bearing.NotSet) {
            var bearing = stopBearing.degree
            bearing += 360 - mapBearing
            while (bearing >= 360F) {
                bearing -= 360F
            }
            return Bearing.getBearing(bearing)
        }

        return stopBearing
    }

    /**
     * Returns a drawable resource id. The green variant is used when selected and the blue one
     * otherwise. Each of the eight bearings has its own directional image, while NotSet and any
     * other value use the undirected image.
     */
    @DrawableRes
    private fun stopBackgroundDrawable(
        bearing: Bearing,
        stopType: String = "bus",
        selected: Boolean = false,
        favourite: Boolean = false
    ): Int {
        // Favourites always get the star drawables, whatever the stop type.
        if (favourite) {
            return when (bearing) {
                Bearing.N -> return if (selected) R.drawable.star_green_n else R.drawable.star_blue_n
                Bearing.NE -> return if (selected) R.drawable.star_green_ne else R.drawable.star_blue_ne
                Bearing.E -> return if (selected) R.drawable.star_green_e else R.drawable.star_blue_e
                Bearing.SE -> return if (selected) R.drawable.star_green_se else R.drawable.star_blue_se
                Bearing.S -> return if (selected) R.drawable.star_green_s else R.drawable.star_blue_s
                Bearing.SW -> return if (selected) R.drawable.star_green_sw else R.drawable.star_blue_sw
                Bearing.W -> return if (selected) R.drawable.star_green_w else R.drawable.star_blue_w
                Bearing.NW -> return if (selected) R.drawable.star_green_nw else R.drawable.star_blue_nw
                Bearing.NotSet -> return if (selected) R.drawable.star_green else R.drawable.star_blue
                else -> return if (selected) R.drawable.star_green else R.drawable.star_blue
            }
        } else {
            // Stop types are matched as the exact strings "tram" and "bus". Any other value,
            // including a different letter case, gets the generic marker with no direction.
            return when (stopType) {
                "tram" -> when (bearing) {
                    Bearing.N -> return if (selected) R.drawable.tram_green_n else R.drawable.tram_blue_n
                    Bearing.NE -> return if (selected) R.drawable.tram_green_ne else R.drawable.tram_blue_ne
                    Bearing.E -> return if (selected) R.drawable.tram_green_e else R.drawable.tram_blue_e
                    Bearing.SE -> return if (selected) R.drawable.tram_green_se else R.drawable.tram_blue_se
                    Bearing.S -> return if (selected) R.drawable.tram_green_s else R.drawable.tram_blue_s
                    Bearing.SW -> return if (selected) R.drawable.tram_green_sw else R.drawable.tram_blue_sw
                    Bearing.W -> return if (selected) R.drawable.tram_green_w else R.drawable.tram_blue_w
                    Bearing.NW -> return if (selected) R.drawable.tram_green_nw else R.drawable.tram_blue_nw
                    Bearing.NotSet -> return if (selected) R.drawable.tram_green else R.drawable.tram_blue
                    else -> return if (selected) R.drawable.tram_green else R.drawable.tram_blue

                }
                "bus" -> when (bearing) {
                    Bearing.N -> return if (selected) R.drawable.bus_green_n else R.drawable.bus_blue_n
                    Bearing.NE -> return if (selected) R.drawable.bus_green_ne else R.drawable.bus_blue_ne
                    Bearing.E -> return if (selected) R.drawable.bus_green_e else R.drawable.bus_blue_e
                    Bearing.SE -> return if (selected) R.drawable.bus_green_se else R.drawable.bus_blue_se
                    Bearing.S -> return if (selected) R.drawable.bus_green_s else R.drawable.bus_blue_s
                    Bearing.SW -> return if (selected) R.drawable.bus_green_sw else R.drawable.bus_blue_sw
                    Bearing.W -> return if (selected) R.drawable.bus_green_w else R.drawable.bus_blue_w
                    Bearing.NW -> return if (selected) R.drawable.bus_green_nw else R.drawable.bus_blue_nw
                    Bearing.NotSet -> return if (selected) R.drawable.bus_green else R.drawable.bus_blue
                    else -> return if (selected) R.drawable.bus_green else R.drawable.bus_blue
                }
                else -> return if (selected) R.drawable.marker_green else R.drawable.marker_blue
            }
        }
    }
}
