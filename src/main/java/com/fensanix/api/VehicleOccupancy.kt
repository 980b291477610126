/*
 * Holds a vehicle's occupancy as a general text value plus a links object. It also flattens both
 * into an Android Parcel and back, so the object can travel between components.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VehicleOccupancy(
        @Json(name = "general") var general: String = "",
        @Json(name = "_links") var links: VehicleOccupancyLinks = VehicleOccupancyLinks()
): Parcelable {
    override fun describeContents() = 0

    /**
     * Writes general first, then lets links append its own fields. createFromParcel reads in that
     * same order, so both sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(general)
            links.writeToParcel(this, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<VehicleOccupancy> {
        override fun createFromParcel(parcel: Parcel): VehicleOccupancy {
            return VehicleOccupancy(
                parcel.readString()!!,
                VehicleOccupancyLinks.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<VehicleOccupancy?> {
            return arrayOfNulls(size)
        }
    }
}
