/*
 * Holds a uri string and a title that defaults when not supplied, and parcels both as strings.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WhatsOnUri(
        @Json(name = "uri") var uri: String,
        @Json(name = "title") var title: String = ""
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as uri then title; Creator reads them back in the same order.
        parcel.writeString(uri)
        parcel.writeString(title)
    }

    class Creator : Parcelable.Creator<WhatsOnUri> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            WhatsOnUri(readString(), readString())
        }
        override fun newArray(size: Int) = arrayOfNulls<WhatsOnUri?>(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsOnUri> = Creator()
    }
}
