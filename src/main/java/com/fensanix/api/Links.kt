/*
 * Models a HAL links block that holds only the "self" link, converted from JSON by the
 * Moshi-generated adapter and passed through Android parcels.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Links(
    @Json(name = "self") open var self: Link = Link("")
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(self, flags)
    }

    class Creator : Parcelable.Creator<Links> {
        override fun createFromParcel(parcel: Parcel): Links {
            // The non-null assertion matches the non-nullable self property, so a null read here
            // throws instead of building a Links.
            return Links(parcel.readParcelable(Links::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<Links?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Links> = Creator()
    }
}
