/*
 * Holds one place to get an app update, read from the JSON keys "rel" and "href", and can be
 * passed between Android components as a Parcelable.
 */
package com.fensanix.features.appupdate.models

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class AppUpdateLocation(
    @Json(name = "rel") var platform: DistributionPlatform = DistributionPlatform.GOOGLE,
    @Json(name = "href") var url: String = ""
) : Parcelable
