/*
 * A disruption alert, read by Moshi from JSON (including the "_embedded" and "_links" objects) and
 * sent through a Parcel field by field. writeToParcel and CREATOR must match exactly in order and
 * in kind: strings, then a count and its periods, then more strings, then embeds and links written
 * inline. Any change to one side must be copied to the other, or every field after it is read from
 * the wrong place.
 */
package com.fensanix.features.disruptions.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.DateRange
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.dizitart.no2.objects.Id

@JsonClass(generateAdapter = true)
class DisruptionAlert(

        @Id
        @Json(name = "id")
        var id: String = "",


        @Json(name = "header")
        var header: String = "",

        @Json(name = "description")
        var description: String = "",

        @Json(name = "activePeriods")
        var activePeriods: ArrayList<DateRange> = arrayListOf(),

        @Json(name = "cause")
        var cause: String = "",

        @Json(name = "effect")
        var effect: String = "",

        @Json(name = "_embedded")
        var embeds: DisruptionAlertEmbeds = DisruptionAlertEmbeds(),

        @Json(name = "_links")
        var links: DisruptionAlertLinks = DisruptionAlertLinks()

        ) : Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(id)
                dest.writeString(header)
                dest.writeString(description)
                // The count goes first so the reader knows how many DateRange entries follow,
                // since each is written inline with no marker between them.
                dest.writeInt(activePeriods.size)
                activePeriods.forEach {
                        it.writeToParcel(dest, 0)
                }
                dest.writeString(cause)
                dest.writeString(effect)
                // Embeds and links are written straight into the parcel, not through
                // writeParcelable, so no class name is stored; the reader has to call their
                // CREATORs directly, in this same order.
                embeds.writeToParcel(dest, 0)
                links.writeToParcel(dest, 0)
        }

        companion object CREATOR : Parcelable.Creator<DisruptionAlert> {
                override fun createFromParcel(parcel: Parcel): DisruptionAlert {
                        // These !! hold because writeToParcel only writes non-null String
                        // properties; a null here means the parcel was read out of step.
                        val id = parcel.readString()!!
                        val header = parcel.readString()!!
                        val description = parcel.readString()!!
                        val periodSize = parcel.readInt()
                        // The list is sized to the stored count; for example, a count of 2 makes
                        // two createFromParcel calls, each taking one inline DateRange.
                        val activePeriods: ArrayList<DateRange> = ArrayList(periodSize)
                        repeat(periodSize) {
                                activePeriods.add(DateRange.CREATOR.createFromParcel(parcel))
                        }
                        val cause = parcel.readString()!!
                        val effect = parcel.readString()!!
                        val embeds = DisruptionAlertEmbeds.CREATOR.createFromParcel(parcel)
                        val links = DisruptionAlertLinks.CREATOR.createFromParcel(parcel)
                        // Arguments go by position and must follow the constructor's order, not
                        // the order of the parcel reads.
                        return DisruptionAlert(id, header, description, activePeriods, cause, effect, embeds, links)
                }

                override fun newArray(size: Int): Array<DisruptionAlert?> {
                        return arrayOfNulls(size)
                }
        }
}
