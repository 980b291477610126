/*
 * Holds an image url and its alt text, read from JSON by WhatsOnImageJsonAdapter and passed
 * between Android components as a Parcelable.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WhatsOnImage(
        @Json(name = "url") var url: String,
        @Json(name = "alt") var contentDescription: String = ""
): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes url then contentDescription; Creator reads them back in this same order, so both
     * sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(contentDescription)
    }

    class Creator : Parcelable.Creator<WhatsOnImage> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            WhatsOnImage(readString(), readString())
        }
        override fun newArray(size: Int) = arrayOfNulls<WhatsOnImage?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsOnImage> = Creator()
    }
}
