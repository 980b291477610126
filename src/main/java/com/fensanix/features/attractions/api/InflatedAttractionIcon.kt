/*
 * Holds an image's url, alt text and list of style variants. It is decoded from JSON by a
 * Moshi-generated adapter and passed between Android components as a Parcelable. writeToParcel and
 * Creator must keep the same field order: url, alt, a count, then each style.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InflatedAttractionIcon(
    /** Image url */
    @field:Json(name = "url") var url: String,
    /** Image Description */
    @field:Json(name = "alt") var alt: String = "",
    /** List of image styles/sizes */
    @field:Json(name = "styles") var styles: ArrayList<WhatsOnImage> = ArrayList()

    ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InflatedAttractionIcon> = Creator()
    }

    /**
     * Reads url and alt, then a count followed by that many WhatsOnImage entries. A null in either
     * string slot throws at the !!.
     */
    class Creator : Parcelable.Creator<InflatedAttractionIcon> {
        override fun createFromParcel(parcel: Parcel) =
            with (parcel) {
                InflatedAttractionIcon(
                    readString()!!,
                    readString()!!,
                    ArrayList<WhatsOnImage>().apply {
                        readInt().let {
                            var i = it
                            while (i != 0) {
                                this.add(WhatsOnImage.CREATOR.createFromParcel(parcel))
                                i--
                            }
                        }
                    }
                )
            }

        override fun newArray(size: Int): Array<InflatedAttractionIcon?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * A count of zero writes no entries and reads back as an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(url)
        writeString(alt)
        writeInt(styles.size)
        styles.forEach { it.writeToParcel(parcel, 0) }
    }
}
