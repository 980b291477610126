/*
 * Holds a timetable link with a direction and a date, read from JSON through Moshi and passed
 * between Android components as a Parcelable. Each constructor parameter has a default: an empty
 * string or today's date.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.framework.util.parceler.LocalDateParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.LocalDate

@JsonClass(generateAdapter = true)
class TimetableLink(
    @field:Json(name = "href")
    override var href: String = "",
    @field:Json(name = "direction")
    var direction: String = "",
    @field:Json(name = "date")
    var date: LocalDate = LocalDate.now()
) : Link(href), Parcelable {

    /**
     * Writes href, direction, then date; createFromParcel reads in this same order, so the two
     * must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(href)
        dest.writeString(direction)
        with(LocalDateParceler) { date.write(dest, flags) }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimetableLink> {
            // Each !! throws if the parcel yields null.
            override fun createFromParcel(parcel: Parcel) =
                    TimetableLink(parcel.readString()!!, parcel.readString()!!, LocalDateParceler.create(parcel)!!)

            override fun newArray(size: Int) = arrayOfNulls<TimetableLink?>(size)
        }
    }
}
