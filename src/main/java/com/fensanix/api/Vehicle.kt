/*
 * Holds a vehicle decoded by Moshi; every property has a default, so missing JSON keys give empty
 * strings or fresh links and embeds objects.
 */
package com.fensanix.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Vehicle(
    @Json(name = "id") var id: String = "",
    @Json(name = "operator") var operator: String = "",
    @Json(name = "direction") var direction: String = "",
    @Json(name = "destination") var destination: String = "",
    @Json(name = "_links") var links: VehicleLinks = VehicleLinks(),
    @Json(name = "_embedded") var embeds: VehicleEmbeds = VehicleEmbeds(),
) {
    /**
     * Computed from embeds on each access, so reassigning embeds changes it.
     */
    val line get() = embeds.line
}
