/*
 * Holds a journey's embedded visits and line and parcels them as a count, then the raw visit
 * bodies, then the line.
 */
package com.fensanix.features.linejourney.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JourneyEmbeds(
    @Json(name = "timetable:visit") var visits: ArrayList<Visit> = arrayListOf(),
    @Json(name = "transmodel:line") var line: Line? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Visits are written inline through their own writeToParcel rather than writeParcelable,
        // so no class name is stored and this count alone tells the reader how many to decode;
        // three visits give the int 3 followed by three visit bodies.
        dest.writeInt(visits.size)
        visits.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeParcelable(line, flags)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<JourneyEmbeds> = object : Parcelable.Creator<JourneyEmbeds> {
            override fun createFromParcel(parcel: Parcel): JourneyEmbeds {
                var c: Int = parcel.readInt()
                val l = ArrayList<Visit>(c)
                // Counts down from the stored size, reading one visit per step; a count of zero
                // leaves the list empty.
                while (c != 0) {
                    l.add(Visit.CREATOR.createFromParcel(parcel))
                    c--
                }

                return JourneyEmbeds(
                    l,
                    parcel.readParcelable(JourneyEmbeds::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<JourneyEmbeds?> = arrayOfNulls(size)
        }
    }
}
