/*
 * Holds a payment recipient's email and name for JSON and Parcel transport, writing and reading
 * them in the same order.
 */
package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Recipient(
    @Json(name = "email") val email: String? = "",
    @Json(name = "name") val name: String? = "",
) : Parcelable {
    /**
     * Null strings from the parcel stay null. The declared defaults apply only when a JSON key is
     * absent.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Recipient> {
        override fun createFromParcel(parcel: Parcel): Recipient =
            Recipient(parcel)

        override fun newArray(size: Int): Array<Recipient?> =
            arrayOfNulls(size)
    }
}
