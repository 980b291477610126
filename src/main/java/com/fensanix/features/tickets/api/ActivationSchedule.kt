/*
 * Holds one description string that Moshi reads from JSON and that Android can pass between
 * components as a Parcelable.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ActivationSchedule(
    @Json(name = "description") var description: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivationSchedule> {
        override fun createFromParcel(parcel: Parcel): ActivationSchedule {
            // Reads back the one string that writeToParcel wrote; a null read throws through the
            // non-null assertion.
            return ActivationSchedule(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ActivationSchedule?> {
            return arrayOfNulls(size)
        }
    }
}
