/*
 * Carries a reference number and the update locations read from JSON; a missing "update" key gives
 * an empty list.
 */
package com.fensanix.features.appupdate.models

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class ForcedUpdateResponse(
    @Json(name = "reference") var reference: Int,
    @Json(name = "update") var updateLocations: ArrayList<AppUpdateLocation> = arrayListOf()
) : Parcelable
