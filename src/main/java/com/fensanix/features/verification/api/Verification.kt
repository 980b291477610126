/*
 * Carries a verification's title and expiry date. When parceled, the title goes as a string and
 * the Joda LocalDate through Java serialization, and both are read back in that order.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.LocalDate

/**
 * User verification with a title and an expiry date
 */
@JsonClass(generateAdapter = true)
class Verification(
        @Json(name = "title") var title: String = "",
        @Json(name = "expires") var expires: LocalDate = LocalDate.now()) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeSerializable(expires)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Verification> {
            // The non-null assertion relies on writeToParcel always writing the non-null title.
            override fun createFromParcel(parcel: Parcel) =
                Verification(parcel.readString()!!, parcel.readSerializable() as LocalDate)

            override fun newArray(size: Int) = arrayOfNulls<Verification>(size)
        }
    }
}
