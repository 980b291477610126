/*
 * Holds a brand's optional logo link on top of the shared Links base, for Moshi and for Android
 * parcels. Writing puts the logo first and lets the base class append its own part.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LineBrandLinks(
    @Json(name = "logo")
    var logo: Link? = null
) : Links() {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<LineBrandLinks> {
        /**
         * Reads the logo and then the self link that writeToParcel writes; both sides must change
         * together.
         */
        override fun createFromParcel(`in`: Parcel): LineBrandLinks {
            return LineBrandLinks(`in`.readParcelable(LineBrandLinks::class.java.classLoader)).apply {
                // The !! makes a parcel whose self link reads back as null throw.
                self = `in`.readParcelable(LineBrandLinks::class.java.classLoader)!!
            }
        }

        override fun newArray(size: Int): Array<LineBrandLinks?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(logo, flags)
        super.writeToParcel(parcel, flags)
    }
}
