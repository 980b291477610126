/*
 * Holds a vehicle's links: an optional line and notice, plus a self link that defaults to Link("")
 * and is also passed to the Links base.
 */
package com.fensanix.api

import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class VehicleLinks(
  @Json(name = "transmodel:line") var line: Line? = null,
  @Json(name = "notice") var notice: Link? = null,
  @Json(name = "self") override var self: Link = Link("")
): Links(self)
