/*
 * DateRange holds a start, an end and a display string, each nullable, and maps timeDisplay to the
 * JSON key time_range_display. For parceling, it writes the three strings in a fixed order, and
 * the private constructor reads them back in that same order.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DateRange(
    val start: String?,
    val end: String?,
    @Json(name = "time_range_display") val timeDisplay: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(start)
        dest.writeString(end)
        dest.writeString(timeDisplay)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DateRange> {
        override fun createFromParcel(parcel: Parcel): DateRange {
            return DateRange(parcel)
        }

        override fun newArray(size: Int): Array<DateRange?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel, or the values land in
     * the wrong fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )
}
