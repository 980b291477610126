/*
 * Maps the whole configuration JSON. changelog, initialRelease and version take their defaults
 * when their keys are absent, so a file without a version counts as 0 and, under load's strict
 * comparison, never replaces version-0 defaults.
 */
package com.fensanix.config.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class Config(
    @Json(name = "api") var api: ConfigApi,
    @Json(name = "centre") var centre: Point,
    @Json(name = "boundingBox") var boundingBox: ConfigBoundingBox,
    @Json(name = "features") var features: ConfigFeatures,
    @Json(name = "modules") var modules: ConfigModules,
    @Json(name = "tokens") var tokens: ConfigTokens,
    @Json(name = "changelog") var changelog: Map<String, Map<String, Boolean>> = mapOf(),
    @Json(name = "initialRelease") var initialRelease: String = "1970-01-01",
    @Json(name = "version") var version: Int = 0
)
