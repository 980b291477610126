/*
 * Holds an optional schedule description that Moshi reads from JSON. It parcels as a single
 * nullable string, which createFromParcel reads back.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserTicketActivateSchedule(
    @Json(name = "description") var description: String? = null
) : Parcelable {
    /**
     * The only field is written, so the parcel holds one string and readString in CREATOR matches
     * it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserTicketActivateSchedule> {
            override fun createFromParcel(parcel: Parcel) = UserTicketActivateSchedule(parcel.readString())
            override fun newArray(size: Int): Array<UserTicketActivateSchedule?> = arrayOfNulls(size)
        }
    }
}
