package com.fensanix.config.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operating area: left and right are longitudes, top and bottom latitudes.
 */
@JsonClass(generateAdapter = true)
class ConfigBoundingBox(
    @Json(name = "left") var left: Float,
    @Json(name = "top") var top: Float,
    @Json(name = "right") var right: Float,
    @Json(name = "bottom") var bottom: Float
)
