/*
 * Carries the topup category list and an optional favourites link, plus the self link inherited
 * from Links. Moshi maps "topup:category" and "topup:favorites" onto the constructor parameters,
 * and the companion CREATOR rebuilds the object from a Parcel.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TopupsApiLinks(
        @Json(name = "topup:category")
        var categories: ArrayList<TopupCategory> = arrayListOf(),
        @Json(name = "topup:favorites")
        var favourites: Link? = null
) : Links() {

    /**
     * The order must mirror createFromParcel: category count, each category, favourites, then the
     * inherited self link.
     * Categories are written with flags 0 whatever flags are passed in, each with its class name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(categories.size)
        categories.forEach { category -> dest.writeParcelable(category, 0) }
        dest.writeParcelable(favourites, flags)
        super.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<TopupsApiLinks> {

        override fun createFromParcel(parcel: Parcel): TopupsApiLinks =
                TopupsApiLinks(
                        ArrayList<TopupCategory>().apply {
                            val count = parcel.readInt()
                            for (i in 1..count) {
                                // Every entry was written as a non-null category with its class
                                // name; a null entry in the parcel would fail the !! here.
                                add(parcel.readParcelable(TopupCategory::class.java.classLoader)!!)
                            }
                        },
                        parcel.readParcelable(TopupsApiLinks::class.java.classLoader)
                ).apply { self = parcel.readParcelable(TopupsApiLinks::class.java.classLoader)!! }

        override fun newArray(size: Int): Array<TopupsApiLinks?> {
            return arrayOfNulls(size)
        }
    }
}
