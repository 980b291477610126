/*
 * Holds an alert's optional info link and moves it across Android parcels. The link is written
 * with writeParcelable and read back through the nested Creator, which is exposed as CREATOR.
 */
package com.fensanix.features.disruptions.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DisruptionAlertLinks (
    @Json(name = "info")
    var info: Link? = null

): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(info, flags)
    }

    class Creator : Parcelable.Creator<DisruptionAlertLinks> {
        override fun createFromParcel(parcel: Parcel): DisruptionAlertLinks {
            // Reads exactly what writeToParcel wrote, using this class's loader to resolve the
            // link's Parcelable class; a null link written earlier comes back as null.
            return DisruptionAlertLinks(parcel.readParcelable(DisruptionAlertLinks::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<DisruptionAlertLinks?> {
            return arrayOfNulls<DisruptionAlertLinks?>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisruptionAlertLinks> = Creator()
    }
}
