/*
 * Holds the API URLs; feedbackUrl is required, while a missing websiteUrl becomes ConfigString().
 */
package com.fensanix.config.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ConfigApi(
    @Json(name = "feedbackUrl") var feedbackUrl: ConfigString,
    @Json(name = "websiteUrl") var websiteUrl: ConfigString = ConfigString()
)
