package com.fensanix.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The live vehicles answer, a GeoJSON feature collection whose features are the vehicles.
 */
@JsonClass(generateAdapter = true)
class VehiclesResponse {
    @Json(name = "features")
    var vehicles: ArrayList<VehicleFeature> = arrayListOf()
}
