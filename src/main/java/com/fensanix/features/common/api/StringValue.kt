/*
 * Holds one required string plus two optional strings, processed and summary, mapped from JSON
 * keys of the same names and carried through an Android Parcel.
 */
package com.fensanix.features.common.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StringValue(@Json(name = "value")
                  var value: String,
                  @Json(name = "processed")
                  var processed: String? = null,
                  @Json(name = "summary")
                  var summary: String? = null
                  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The three strings are written in the order createFromParcel reads them back; processed
        // and summary may be null, while value is forced to be non-null on read with !!.
        parcel.writeString(value)
        parcel.writeString(processed)
        parcel.writeString(summary)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringValue> {
        override fun createFromParcel(parcel: Parcel) = StringValue(parcel.readString()!!, parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<StringValue>(size)
    }

}
