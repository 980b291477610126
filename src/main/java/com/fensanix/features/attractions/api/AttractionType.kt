/*
 * Carries an attraction type's value and category icon string, parsed from JSON by Moshi and
 * passed between Android components as a Parcelable. writeToParcel writes value then icon, and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AttractionType(
    @Json(name = "value")
    var value: String,

    @Json(name = "field_attraction_category_icon")
    var icon: String

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(icon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttractionType> = object : Parcelable.Creator<AttractionType> {

            override fun createFromParcel(source: Parcel) = AttractionType(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<AttractionType>(size)
        }
    }
}
