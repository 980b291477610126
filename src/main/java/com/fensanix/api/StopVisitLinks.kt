package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Links from a stop visit
 * @property line The public transport line
 * @property journey The link to the journey
 */
@JsonClass(generateAdapter = true)
class StopVisitLinks (
        @Json(name = "transmodel:line") var line : Line? = null,
        @Json(name = "timetable:journey") var journey : Link? = null
): Links() {
    /**
     * The order must match createFromParcel: line, journey, then the inherited self link. Null
     * line and journey values are allowed and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(line, flags)
        parcel.writeParcelable(journey, flags)
        super.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StopVisitLinks> = Creator()
    }

    class Creator : Parcelable.Creator<StopVisitLinks> {
        override fun createFromParcel(parcel: Parcel): StopVisitLinks {
            // This class's loader resolves the Line and Link classes named in the parcel; the
            // reads follow the write order.
            return StopVisitLinks(parcel.readParcelable(StopVisitLinks::class.java.classLoader),
                    parcel.readParcelable(StopVisitLinks::class.java.classLoader)
            ).apply { self = parcel.readParcelable(StopVisitLinks::class.java.classLoader)!! }
        }

        override fun newArray(size: Int): Array<StopVisitLinks?> {
            return arrayOfNulls(size)
        }
    }
}
