/*
 * Wraps a single boolean that is read from JSON under the key "value" and can be passed through an
 * Android Parcel.
 */
package com.fensanix.features.common.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BooleanValue(@Json(name = "value")
                   var value: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as an int, 1 for true and 0 for false; createFromParcel treats any non-zero int
        // as true.
        parcel.writeInt(if (value) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BooleanValue> {
        override fun createFromParcel(parcel: Parcel) = BooleanValue(parcel.readInt() != 0)
        override fun newArray(size: Int) = arrayOfNulls<BooleanValue>(size)
    }
}
