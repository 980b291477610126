/*
 * Holds the self Link of a direction, which can be parcelled and is read from and written to JSON
 * through Moshi.
 */
package com.fensanix.features.lines

import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class DirectionObjectLinks(
        @Json(name = "self")var self: Link = Link("")
) : Parcelable
