package com.fensanix.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model for the properties of a vehicle feature.
 *
 * @param line The line code.
 * @param vehicle The vehicle description.
 * @param operator The operator description.
 * @param direction The travel direction.
 * @param bearing The direction the vehicle is facing.
 * @param meta An extra attributes object.
 */
@JsonClass(generateAdapter = true)
class VehicleFeatureProperties (
        @Json(name = "line") var line: String = "",
        @Json(name = "vehicle") var vehicle: String = "",
        @Json(name = "operator") var operator: String = "",
        @Json(name = "direction") var direction: String = "",
        @Json(name = "bearing") var bearing: Int? = null,
        @Json(name = "meta") var meta: Map<String, Any> = HashMap<String, Any>()
) {

}
