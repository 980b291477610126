package com.fensanix.features.lines

import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Links Object
 * - @param lines by the Line from the api
 * - @param directions of travel DirectionObject from the api
 */
@Parcelize
@JsonClass(generateAdapter = true)
class TimetableLinks(
    @Json(name = "transmodel:line")
    var lines: ArrayList<Line> = arrayListOf(),
    @Json(name = "transmodel:direction")
    var directions: ArrayList<DirectionObject> = arrayListOf(),
    @Json(name = "switch")
    var switch: Link? = null

) : Parcelable
