/*
 * Holds the HAL links a network resource exposes: a required self link and six optional links to
 * stops, lines, timetables, directions, operator and disruptions, each mapped by Moshi from its
 * JSON key. All seven round-trip through Android parcels, and writeToParcel and Creator share one
 * fixed field order.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NetworkLinks(
    @Json(name = "self")
    var self: Link = Link(""),
    @Json(name = "naptan:stops")
    var stops: Link? = null,
    @Json(name = "transmodel:lines")
    var lines: Link? = null,
    @Json(name = "timetable")
    var timetables: Link? = null,
    @Json(name = "transmodel:directions")
    var directions: Link? = null,
    @Json(name = "transmodel:operator")
    var operator: Link? = null,
    @Json(name = "disruptions")
    var disruptions: Link? = null
) : Parcelable {
    class Creator : Parcelable.Creator<NetworkLinks> {
        override fun createFromParcel(parcel: Parcel): NetworkLinks {
            // Arguments are read in the exact order writeToParcel writes them, and swapping either
            // side would assign links to the wrong properties. Only self is asserted non-null.
            return NetworkLinks(
                parcel.readParcelable(NetworkLinks::class.java.classLoader)!!,
                parcel.readParcelable(NetworkLinks::class.java.classLoader),
                parcel.readParcelable(NetworkLinks::class.java.classLoader),
                parcel.readParcelable(NetworkLinks::class.java.classLoader),
                parcel.readParcelable(NetworkLinks::class.java.classLoader),
                parcel.readParcelable(NetworkLinks::class.java.classLoader),
                parcel.readParcelable(NetworkLinks::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<NetworkLinks?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(self, flags)
        // A null optional link still writes a null marker, so a missing stops link keeps the
        // second slot and the later links stay in their positions.
        parcel.writeParcelable(stops, flags)
        parcel.writeParcelable(lines, flags)
        parcel.writeParcelable(timetables, flags)
        parcel.writeParcelable(directions, flags)
        parcel.writeParcelable(operator, flags)
        parcel.writeParcelable(disruptions, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkLinks> = Creator()
    }
}
