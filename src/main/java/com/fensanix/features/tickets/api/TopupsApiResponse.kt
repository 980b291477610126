/*
 * Holds a topup response: three optional strings plus optional embedded and link objects read from
 * the `_embedded` and `_links` keys. It also converts the object to and from an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must keep the same order: the three strings first,
 * then embeds and then links.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Hal
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TopupsApiResponse(
    @Json(name = "href")
    var href: String? = null,
    @Json(name = "title")
    var title: String? = null,
    @Json(name = "description")
    var description: String? = null,
    @Json(name = "_embedded")
    override var embeds: TopupsApiEmbeds?,
    @Json(name = "_links")
    override var links: TopupsApiLinks?
) : Hal<TopupsApiEmbeds, TopupsApiLinks>(embeds, links) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(href)
            writeString(this@TopupsApiResponse.title)
            writeString(description)
            // An int flag (1 present, 0 absent) goes before each nullable nested object, so the
            // reader knows whether that object's parcel data follows; dropping it would shift
            // every later read.
            if (embeds != null) {
                writeInt(1)
                embeds!!.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            if (links != null) {
                writeInt(1)
                links!!.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TopupsApiResponse> {
            // Reads in exactly the order writeToParcel wrote: href, title and description, then
            // for embeds and for links a flag, with the nested CREATOR called only when the flag
            // is non-zero.
            override fun createFromParcel(parcel: Parcel): TopupsApiResponse =
                TopupsApiResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) TopupsApiEmbeds.CREATOR.createFromParcel(parcel) as TopupsApiEmbeds else null,
                    if (parcel.readInt() != 0) TopupsApiLinks.CREATOR.createFromParcel(parcel) as TopupsApiLinks else null
                )

            override fun newArray(size: Int): Array<TopupsApiResponse?> = arrayOfNulls(size)
        }
    }
}
