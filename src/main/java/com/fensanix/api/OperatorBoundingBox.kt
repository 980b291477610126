/*
 * Holds the four edges of an operator's bounding box as doubles, read from JSON keys with the same
 * names, and copies them through a Parcel.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each edge is 0.0 when its JSON key is absent.
 */
@JsonClass(generateAdapter = true)
class OperatorBoundingBox(
    @Json(name = "top")
    var top: Double = 0.toDouble(),

    @Json(name = "left")
    var left: Double = 0.toDouble(),

    @Json(name = "bottom")
    var bottom: Double = 0.toDouble(),

    @Json(name = "right")
    var right: Double = 0.toDouble()
): Parcelable {
    override fun describeContents() = 0

    /**
     * The order is top, left, bottom, right, and createFromParcel reads in that same order.
     * Reordering either side would swap edges on the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeDouble(top)
        writeDouble(left)
        writeDouble(bottom)
        writeDouble(right)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OperatorBoundingBox> = object: Parcelable.Creator<OperatorBoundingBox> {
            override fun createFromParcel(source: Parcel): OperatorBoundingBox = source.run {
                OperatorBoundingBox(
                    readDouble(),
                    readDouble(),
                    readDouble(),
                    readDouble()
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<OperatorBoundingBox>(size)
        }
    }
}
