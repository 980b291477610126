/*
 * Holds one direction of a line, which can be parcelled and is mapped to JSON keys through Moshi.
 */
package com.fensanix.features.lines

import android.os.Parcelable
import com.fensanix.framework.util.toLink
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class DirectionObject (
    @Json(name = "name") var name: String = "",
    @Json(name = "origin") var origin: String? = null,
    @Json(name = "destination") var destination: String? = null,
    @Json(name = "vias") var vias: ArrayList<String> = ArrayList(),
    @Json(name = "_links") var links: DirectionObjectLinks = DirectionObjectLinks(),
    @Json(name = "href") var _href: String = ""

): Parcelable {


    /**
     * Reads _href when it is non-empty and otherwise the self link; the setter only updates
     * links.self, so a value set here is read back only while _href is empty.
     */
    var href: String
        set(value) {
            links.self = value.toLink()
        }
        get() = if (_href.length > 0) _href else links.self.href

}
