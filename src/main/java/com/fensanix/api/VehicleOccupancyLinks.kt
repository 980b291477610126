/*
 * Holds the optional report link of a vehicle occupancy. It parcels that link so it can be
 * embedded inside the parent VehicleOccupancy parcel.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VehicleOccupancyLinks(
    @Json(name = "report") var report: Link? = null
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeParcelable(report, flags)
        }
    }


    companion object CREATOR : Parcelable.Creator<VehicleOccupancyLinks> {
        override fun createFromParcel(parcel: Parcel): VehicleOccupancyLinks {
            return VehicleOccupancyLinks(
                parcel.readParcelable(VehicleOccupancyLinks::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<VehicleOccupancyLinks?> {
            return arrayOfNulls(size)
        }
    }
}
