/*
 * Holds an accessibility entry's key, label and icon, read from JSON with icon defaulting to an
 * empty string, and passes between Android components as a Parcelable that writes and reads the
 * three strings in one order.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AccessibilityField(
    @Json(name = "key") var key: String,
    @Json(name = "label") var label: String,
    @Json(name = "icon") var icon: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccessibilityField> = Creator()
    }

    class Creator : Parcelable.Creator<AccessibilityField> {
        override fun createFromParcel(parcel: Parcel) = AccessibilityField(parcel)
        override fun newArray(size: Int): Array<AccessibilityField?> = arrayOfNulls(size)
    }

    /**
     * Must read key, label and icon in the order writeToParcel writes them, or the values end up
     * swapped.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(label)
        parcel.writeString(icon)
    }
}
