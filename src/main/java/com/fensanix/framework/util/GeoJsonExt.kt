/*
 * Turns GeoJSON geometry into Google Maps `LatLng` values and `PolygonOptions` or
 * `PolylineOptions`, and turns `Point`s into Android `Location`s. The `GeoJsonObject` converters
 * dispatch on the runtime type. A `FeatureCollection` recurses into each feature, and a `Feature`
 * recurses into its geometry. A `Polygon`, `LineString` or `MultiLineString` builds a single
 * options object, which goes into the list only when it is not null. Any other geometry type, such
 * as a bare `Point`, adds nothing, so the result is then an empty list.
 */
package com.fensanix.framework.util

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions

import net.callumtaylor.geojson.Feature
import net.callumtaylor.geojson.FeatureCollection
import net.callumtaylor.geojson.GeoJsonObject
import net.callumtaylor.geojson.LineString
import net.callumtaylor.geojson.LngLatAlt
import net.callumtaylor.geojson.MultiLineString
import net.callumtaylor.geojson.Point
import net.callumtaylor.geojson.Polygon

/**
 * A null point gives 0f instead of null. Otherwise a `Location` with no provider is filled from
 * the point's coordinates, and its distance in metres to `location` is returned.
 */
fun Point?.distanceTo(location: Location) = 
    this?.run { 
        Location("").apply { 
            latitude = coordinates.latitude
            longitude = coordinates.longitude
        }.let(location::distanceTo)
    } ?: 0f

/**
 * A null point or null coordinates give a `Location` at 0.0, 0.0 rather than null, so callers
 * cannot tell a missing point from one at the origin.
 */
fun Point?.toLocation() = 
    with (this?.coordinates) {
        Location("").also {
            it.latitude = this?.latitude ?: 0.0
            it.longitude = this?.longitude ?: 0.0
        }
    }

val Point.latLng: LatLng
    get() = coordinates.asLatLng()

fun LngLatAlt.asLatLng() = 
    LatLng(latitude, longitude)

fun GeoJsonObject.asPolygonOptions(): List<PolygonOptions> = 
    mutableListOf<PolygonOptions>().let { options ->
        when (this) {
            is FeatureCollection -> (features.forEach { f -> options.addAll(f.asPolygonOptions()) })
            is Polygon -> asPolygonOptions()?.apply(options::add)
            is Feature -> options.addAll(asPolygonOptions())
        }
        return@let options
    }

fun Feature.asPolygonOptions(): List<PolygonOptions> = 
    mutableListOf<PolygonOptions>().apply { addAll(geometry.asPolygonOptions()) }

/**
 * `base` is mutated and returned. Every ring is appended in order to the same outline, including
 * any after the first. Null or empty coordinates give null, and the `GeoJsonObject` converter then
 * skips the polygon.
 */
fun Polygon.asPolygonOptions(base: PolygonOptions = PolygonOptions()) = 
    with (base) {
        coordinates?.let { coordinateArrays ->
            if (coordinateArrays.isNotEmpty()) {
                coordinateArrays.forEach { coordinateArray ->
                    coordinateArray.forEach { add(it.asLatLng()) }
                }
                this 
            } else null
        }
    }

fun GeoJsonObject.asPolylineOptions(): List<PolylineOptions> =
    mutableListOf<PolylineOptions>().let { options ->
        when (this) {
            is FeatureCollection -> (features.forEach { f -> options.addAll(f.asPolylineOptions()) })
            is MultiLineString -> asPolylineOptions()?.apply(options::add)
            is LineString -> asPolylineOptions()?.apply(options::add)
            is Feature -> options.addAll(asPolylineOptions())
        }
        return@let options
    }

fun Feature.asPolylineOptions(): List<PolylineOptions> = 
    mutableListOf<PolylineOptions>().apply { addAll(geometry.asPolylineOptions()) }

/**
 * Every line string is appended to the same options, so separate lines join end to end into one
 * continuous polyline. Null or empty coordinates give null.
 */
fun MultiLineString.asPolylineOptions(base: PolylineOptions = PolylineOptions()) = 
    with (base) {
        coordinates?.let { coordinateArrays ->
            if (coordinateArrays.isNotEmpty()) {
                coordinateArrays.forEach { arr ->
                    addAll(arr.map { it.asLatLng() })
                }
                this 
            } else null
        }
    }

/**
 * Points are added in order to `base`, which is mutated and returned. Null or empty coordinates
 * give null.
 */
fun LineString.asPolylineOptions(base: PolylineOptions = PolylineOptions()) = 
    with (base) {
        coordinates?.let { coordinatesArray ->
            if (coordinatesArray.isNotEmpty()) {
                coordinatesArray.forEach { add(it.asLatLng()) }
                this 
            } else null
        }
    }
