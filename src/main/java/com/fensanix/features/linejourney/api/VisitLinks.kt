/*
 * Holds three links read from the JSON keys "self", "naptan:stop" and "timetable:waypoint", and is
 * Parcelable so it can travel in Android bundles.
 */
package com.fensanix.features.linejourney.api

import android.os.Parcelable
import com.fensanix.api.Stop
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class VisitLinks(

        @Json(name = "self")
        var self: Link = Link(""),

        @Json(name = "naptan:stop")
        var stop: Stop? = null,

        @Json(name = "timetable:waypoint")
        var waypoint: Link? = null

) : Parcelable
