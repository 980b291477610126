/*
 * Wraps the optional line embed that a vehicle feature carries under the JSON key transmodel:line,
 * and makes it Parcelable by writing that line as its only parcel content.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VehicleFeatureEmbeds(

    /**
     * The line operated by the vehicle.
     */
    @field:Json(name = "transmodel:line")
    var line: Line? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(line, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleFeatureEmbeds> {
        override fun createFromParcel(parcel: Parcel): VehicleFeatureEmbeds {
            // Reads the line back with this class's class loader, matching the single
            // writeParcelable call in writeToParcel, so a null line comes back as null.
            return VehicleFeatureEmbeds(
                parcel.readParcelable(VehicleFeatureEmbeds::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<VehicleFeatureEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
