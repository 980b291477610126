package com.fensanix.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

/**
 * One live vehicle, a GeoJSON feature: its position, its properties and the embedded line.
 */
@JsonClass(generateAdapter = true)
class VehicleFeature(
        @Json(name = "geometry") var location: Point = Point(),
        @Json(name = "properties") var properties: VehicleFeatureProperties = VehicleFeatureProperties(),
        @Json(name = "_embedded") var embeds: VehicleFeatureEmbeds = VehicleFeatureEmbeds()
)
