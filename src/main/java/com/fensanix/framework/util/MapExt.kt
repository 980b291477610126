/*
 * Provides Google Maps geometry and camera helpers. These include metre offsets applied to
 * coordinates, spherical distances, an approximate visible-bounds box, and `zoomTo` overloads. The
 * single-position and list overloads funnel into the `LatLngBounds` overload, which decides
 * between fitting bounds and centring at a zoom level.
 */
package com.fensanix.framework.util

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

/**
 * The same degree offset goes to latitude and longitude, with no scaling of longitude by latitude.
 * The maths runs in `Float`, which loses precision beyond about 7 significant digits.
 */
operator fun LatLng.minus(meters: Float) =
        LatLng(latitude.toFloat().minusMeters(meters).toDouble(),
               longitude.toFloat().minusMeters(meters).toDouble())

operator fun LatLng.plus(meters: Float) =
        LatLng(latitude.toFloat().plusMeters(meters).toDouble(),
               longitude.toFloat().plusMeters(meters).toDouble())

fun LatLng.clamp() =
    LatLng(latitude.asCoordinate(), longitude.asCoordinate())

fun LatLng.distanceTo(other: LatLng) =
    SphericalUtil.computeDistanceBetween(this, other).toFloat()

/**
 * Measures from the camera target to the near-right corner, adds the padding, and offsets
 * diagonally by √2 times that radius at headings 225 and 45. This yields a square whose half-side
 * equals the radius, so it covers every point that close to the target. Example: a corner 1000 m
 * away with no padding gives offsets of about 1414 m.
 */
fun GoogleMap.visibleBounds(extraPadding: Float = 0f): LatLngBounds =
    with (LatLngBounds.builder()) { 
        val current = cameraPosition.target
        val projection = projection
        val visibleRegion = projection.visibleRegion
        val latLng = visibleRegion.nearRight

        val cameraDist = current.distanceTo(latLng)
        val cameraTarget: LatLng = cameraPosition.target

        val distance = Math.sqrt(2.0) * (cameraDist + extraPadding)

        val sw: LatLng = SphericalUtil.computeOffset(cameraTarget, distance, 225.0)
        val ne: LatLng = SphericalUtil.computeOffset(cameraTarget, distance, 45.0)
        LatLngBounds(sw, ne)
    }!!

/**
 * A single position makes northeast equal southwest, so this path always centres on the point at
 * `zoomLevel`, which defaults to the current zoom.
 */
fun GoogleMap.zoomTo(position: LatLng, 
                     zoomLevel: Float = cameraPosition.zoom, 
                     animate: Boolean = true) =
    zoomTo(arrayListOf(position), zoomLevel, animate)

fun GoogleMap.zoomTo(positions: ArrayList<LatLng>, 
                     zoomLevel: Float = cameraPosition.zoom, 
                     animate: Boolean = true,
                     padding: Int = 0) {
    LatLngBounds.Builder().run {
        positions.forEach(::include)
        zoomTo(build(), zoomLevel, animate, padding)
    }
}

/**
 * Bounds collapsed to one point cannot be fitted, so the camera centres on that point at
 * `zoomLevel` instead. Otherwise the bounds are fitted with `padding` and `zoomLevel` is ignored.
 * The animation lasts 500 ms.
 */
fun GoogleMap.zoomTo(bounds: LatLngBounds,
                     zoomLevel: Float = -1f,
                     animate: Boolean = true,
                     padding: Int = 0) {

    val cameraUpdate =
        if (bounds.northeast != bounds.southwest) {
            CameraUpdateFactory.newLatLngBounds(bounds, padding)
        } else {
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(bounds.northeast)
                    .zoom(zoomLevel)
                    .build()
            )
        }

    if (animate) {
        animateCamera(cameraUpdate, 500, null)
    } else {
        moveCamera(cameraUpdate)
    }
}

// Degrees of arc per metre along a great circle of the Earth
fun Float.minusMeters(meters: Float): Float {
    // Offsets below one metre, including negatives, leave the value unchanged.
    if (meters < 1) return this
    // 6378.137 km × π/180 ≈ 111.32 km per degree, so `coef` ≈ 8.98e-6 degrees per metre. For
    // example, 1000 m shifts the value by about 0.00898°.
    val coef = (1f / (6378.137f * (Math.PI / 180)) / 1000f).toFloat()
    return this - meters * coef
}

/**
 * Mirrors `minusMeters` with the opposite sign, and applies the same under-one-metre cutoff.
 */
fun Float.plusMeters(meters: Float): Float {
    if (meters < 1) return this
    val coef = (1f / (6378.137f * (Math.PI / 180)) / 1000f).toFloat()
    return this + meters * coef
}
