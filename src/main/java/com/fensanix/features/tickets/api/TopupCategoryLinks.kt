/*
 * Wraps the optional logo link of a top-up category. The logo stays null when the JSON omits it or
 * sets it to null.
 */
package com.fensanix.features.tickets.api

import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class TopupCategoryLinks(
    @Json(name = "logo") var logo: Link? = null
) : Parcelable
