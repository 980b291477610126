package com.fensanix.features.lines

import android.os.Parcelable
import com.fensanix.api.Stop
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Waypoint Links Object
 * - @param self by the Link from the api to the stop object
 * - @param stop in the waypoint of the route - based on the Stop object
 */
@Parcelize
@JsonClass(generateAdapter = true)
class WaypointLinks(
    @Json(name = "self")
    var self: Link = Link(""),
    @Json(name = "naptan:stop")
    var stop: Stop? = null

    ) : Parcelable
