/*
 * Holds one top-up category that Moshi reads from JSON and that can be passed as a Parcelable.
 * Only href and title are required; the other fields fall back to empty defaults.
 */
package com.fensanix.features.tickets.api

import android.os.Parcelable
import com.fensanix.api.model.Colours
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class TopupCategory(@Json(name = "href") var href: String,
                    @Json(name = "title") var title: String,
                    @Json(name = "description") var description: String = "",
                    @Json(name = "colors") var colors: Colours = Colours(),
                    @Json(name = "_links") var links: TopupCategoryLinks = TopupCategoryLinks()
) : Parcelable {
    /**
     * Returns null when the links carry no logo, and otherwise returns that logo's href.
     */
    fun getLogo(): String? {
        return links.logo?.href
    }
}
