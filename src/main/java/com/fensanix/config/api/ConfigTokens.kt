/*
 * Moshi model for four configuration values, each a ConfigString; none has a default, so every key
 * must be present.
 */
package com.fensanix.config.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ConfigTokens(
    @Json(name = "clientId") var clientId: ConfigString,
    @Json(name = "clientSecret") var clientSecret: ConfigString,
    @Json(name = "stripe") var stripe: ConfigString,
    @Json(name = "merchantName") var merchant: ConfigString
)
