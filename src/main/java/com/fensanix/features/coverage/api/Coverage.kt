/*
 * Holds one coverage entry read from JSON through its generated adapter and passed between Android
 * components as a Parcelable. The parcel layout is id, name, description, colors, links, and
 * createFromParcel must read in exactly that order.
 */
package com.fensanix.features.coverage.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Colours
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.GeoJsonObject

@JsonClass(generateAdapter = true)
class Coverage(
    @Json(name="id")
    var id: String = "",
    @Json(name="name")
    var name: String = "",
    @Json(name="description")
    var description: String? = null,
    @Json(name="colors")
    var colors: Colours = Colours(),
    @Json(name="_links")
    var links: CoverageLinks = CoverageLinks()
) : Parcelable {
    /**
     * Excluded from JSON and never written to the parcel, so it is null after either round trip.
     */
    @Transient
    var area: GeoJsonObject? = null

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        with(p) {
            writeString(id)
            writeString(name)
            writeString(description)
            writeParcelable(colors, flags)
            // Links are written inline, without the class header that writeParcelable adds, so
            // they must be read back through CoverageLinks.CREATOR directly.
            links.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Coverage> {
            override fun createFromParcel(source: Parcel) = with(source) {
                Coverage(
                    readString(),
                    readString(),
                    readString(),
                    readParcelable(Coverage::class.java.classLoader),
                    CoverageLinks.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<Coverage?> = arrayOfNulls(size)
        }
    }
}
