/*
 * Pairs a language string with a URL string, read from the JSON keys "lang" and "url" and carried
 * through an Android Parcel.
 */
package com.fensanix.features.common.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ContentLanguage(
        @Json(name = "lang")
        var lang: String,
        @Json(name = "url")
        var url: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes lang and then url, and createFromParcel reads them back in that same order;
        // changing the order on only one side would swap the two values.
        parcel.writeString(lang)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentLanguage> {
        override fun createFromParcel(parcel: Parcel) = ContentLanguage(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<ContentLanguage>(size)
    }
}
