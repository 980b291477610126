/*
 * Parcels an attraction type whose icon field holds a list of InflatedAttractionIcon objects
 * rather than a single string. The default values let Moshi build an instance when either JSON key
 * is absent.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Attraction type with its category icons inlined.
 */
@JsonClass(generateAdapter = true)
class EmbeddedAttractionType(
    @Json(name = "value")
    var value: String = "",

    @Json(name = "field_attraction_category_icon")
    var icon: ArrayList<InflatedAttractionIcon> = arrayListOf()

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the icon count before the icons so createFromParcel knows how many to read; two icons
     * give value, 2, icon 0, icon 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeInt(icon.size)
        icon.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmbeddedAttractionType> = object : Parcelable.Creator<EmbeddedAttractionType> {

            override fun createFromParcel(source: Parcel): EmbeddedAttractionType {

                val value = source.readString()!!

                // Reads the count written by writeToParcel, then exactly that many icons through
                // InflatedAttractionIcon.CREATOR into a list sized up front; a zero count yields
                // an empty list.
                val readInt = source.readInt()
                val list: ArrayList<InflatedAttractionIcon> = ArrayList(readInt)
                if (readInt != 0) {
                    (0 until readInt).forEach { _ ->
                        list.add(InflatedAttractionIcon.CREATOR.createFromParcel(source))
                    }
                }

                return EmbeddedAttractionType(value, list)
            }
            override fun newArray(size: Int) = arrayOfNulls<EmbeddedAttractionType>(size)
        }
    }
}
