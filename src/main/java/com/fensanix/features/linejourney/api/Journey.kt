/*
 * Moshi-mapped container for a journey's "_links" and "_embedded" objects, exposing their fields
 * through read-only shortcuts. It parcels itself by writing the links and then the embeds, and
 * CREATOR reads them back in that order.
 */
package com.fensanix.features.linejourney.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Journey(
    @Json(name = "_links") var links: JourneyLinks = JourneyLinks(),
    @Json(name = "_embedded") var embeds: JourneyEmbeds = JourneyEmbeds()
) : Parcelable {

    val shapeLink: Link?
        get() = links.shapes

    /**
     * lineReference comes from the links object while line comes from the embedded object, so
     * either can be null regardless of the other.
     */
    val lineReference: Line?
        get() = links.line

    val line: Line?
        get() = embeds.line

    val visits: ArrayList<Visit>
        get() = embeds.visits

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        links.writeToParcel(dest, 0)
        embeds.writeToParcel(dest, 0)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Journey> = object : Parcelable.Creator<Journey> {
            // Reading must mirror writeToParcel exactly; swapping these two calls would hand the
            // embeds bytes to the links reader.
            override fun createFromParcel(parcel: Parcel) = Journey(
                JourneyLinks.CREATOR.createFromParcel(parcel),
                JourneyEmbeds.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<Journey?> = arrayOfNulls(size)
        }
    }
}
