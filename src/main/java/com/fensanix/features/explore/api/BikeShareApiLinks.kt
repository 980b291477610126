/*
 * Carries the scheme link of a bike-share API response alongside the inherited links, read from
 * the JSON key "scheme" and made Parcelable by hand.
 */
package com.fensanix.features.explore.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BikeShareApiLinks(
    @Json(name = "scheme")
    var scheme: Link = Link("")
) : Links() {

    /**
     * CREATOR is a JvmField so that Android's Parcelable machinery finds it as a static field.
     */
    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<BikeShareApiLinks> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // scheme is written before the superclass's data, and createFromParcel reads it back
        // first, so the two orders must stay matched.
        parcel.writeParcelable(scheme, flags)
        super.writeToParcel(parcel, flags)
    }

    class Creator : Parcelable.Creator<BikeShareApiLinks> {

        override fun createFromParcel(parcel: Parcel): BikeShareApiLinks {
            // Uses this class's loader to resolve Link. The !! throws if a null scheme was
            // written. The inherited self link follows the scheme.
            return BikeShareApiLinks(parcel.readParcelable<Link>(BikeShareApiLinks::class.java.classLoader)!!).apply {
                self = parcel.readParcelable(BikeShareApiLinks::class.java.classLoader)!!
            }
        }

        override fun newArray(size: Int): Array<BikeShareApiLinks?> {
            return arrayOfNulls(size)
        }
    }
}
