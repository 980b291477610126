/*
 * Link holder for checkout terms. The default for self lets JSON without it still parse, and
 * current stays optional.
 */
package com.fensanix.features.checkout.api

import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class CheckoutTermsLinks(
    @Json(name = "self") var self: Link = Link(""),
    @Json(name = "current") var current: Link? = null
): Parcelable
