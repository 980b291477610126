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
  : Parcelable {

    /**
     * Where the terms are read: the current version when linked, else the terms themselves.
     */
    val href: String
        get() = links.current?.href ?: links.self.href
}
