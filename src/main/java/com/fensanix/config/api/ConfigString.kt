/*
 * Wraps one string under the JSON key android and carries it across Android Parcels by writing and
 * reading that single string.
 */
package com.fensanix.config.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ConfigString(
        @Json(name = KEY_ANDROID) var android: String = ""
) : Parcelable {

    override fun toString() = android

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(android)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConfigString> {
            override fun createFromParcel(parcel: Parcel): ConfigString {
                // This reads back the one string written by writeToParcel. The non-null assertion
                // throws if the parcel holds null in that position.
                return ConfigString(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ConfigString?> {
                return arrayOfNulls(size)
            }
        }

        const val KEY_ANDROID = "android"
    }

}
