/*
 * A Parcelable record of an optional name plus primary and secondary colour strings, all null by
 * default, read from the JSON keys name, primary_color and secondary_color.
 */
package com.fensanix.api

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class VehicleLivery(
  @Json(name = "name") var name: String? = null,
  @Json(name = "primary_color") var primary: String? = null,
  @Json(name = "secondary_color") var secondary: String? = null
): Parcelable
