package com.fensanix.features.checkout.api

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class CheckoutTerms(
    @Json(name = "title") var title: String,
    @Json(name = "currentVersion") var currentVersion: Long,
    @Json(name = "effectiveFrom") var effectiveFrom: String,
    @Json(name = "_links") var links: CheckoutTermsLinks = CheckoutTermsLinks())
  : Parcelable
