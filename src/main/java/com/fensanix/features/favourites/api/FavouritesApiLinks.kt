/*
 * Holds the four lists of favourite links (lines, stops, plans, unknown) that a favourites
 * response carries under its "favourite:" JSON keys, along with the self link inherited from
 * Links. The class moves through JSON via the generated Moshi adapter and through Android Parcels
 * via writeToParcel and CREATOR. Those two parcel methods must agree on the field order.
 */
package com.fensanix.features.favourites.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each list defaults to an empty ArrayList, so a response missing a key still yields a usable
 * list.
 */
@JsonClass(generateAdapter = true)
class FavouritesApiLinks(
        @Json(name = "favourite:line")
        val lines: ArrayList<Link> = ArrayList(),
        @Json(name = "favourite:stop")
        val stops: ArrayList<Link> = ArrayList(),
        @Json(name = "favourite:plan")
        val plans: ArrayList<Link> = ArrayList(),
        @Json(name = "favourite:unknown")
        val unknown:ArrayList<Link> = ArrayList()
): Links() {
    /**
     * The write order (lines, stops, plans, unknown, each as a count followed by its items) must
     * match the read order in CREATOR exactly, or lists land in the wrong field. The inherited self
     * link comes last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lines.size)
        lines.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(stops.size)
        stops.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(plans.size)
        plans.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(unknown.size)
        unknown.forEach {
            parcel.writeParcelable(it, flags)
        }
        super.writeToParcel(parcel, flags)

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FavouritesApiLinks> {
            override fun createFromParcel(parcel: Parcel): FavouritesApiLinks {
                // Kotlin evaluates the constructor arguments left to right, so the four blocks
                // consume the parcel in the order it was written. Each block reads a count and
                // then that many Links: a count of 2 gives two readParcelable calls. A zero count
                // yields an empty list. The trailing `!!` throws if the self link read back as
                // null.
                return FavouritesApiLinks(ArrayList<Link>().apply {
                    (0 until parcel.readInt()).forEach { _ ->
                        this.add(parcel.readParcelable<Link>(FavouritesApiLinks::class.java.classLoader))
                    }
                }, ArrayList<Link>().apply {
                    (0 until parcel.readInt()).forEach { _ ->
                        this.add(parcel.readParcelable<Link>(FavouritesApiLinks::class.java.classLoader))
                    }
                }, ArrayList<Link>().apply {
                    (0 until parcel.readInt()).forEach { _ ->
                        this.add(parcel.readParcelable<Link>(FavouritesApiLinks::class.java.classLoader))
                    }
                }, ArrayList<Link>().apply {
                    (0 until parcel.readInt()).forEach { _ ->
                        this.add(parcel.readParcelable<Link>(FavouritesApiLinks::class.java.classLoader))
                    }
                }).apply { self = parcel.readParcelable(FavouritesApiLinks::class.java.classLoader)!! }
            }

            override fun newArray(size: Int): Array<FavouritesApiLinks?> {
                return arrayOfNulls(size)
            }

        }
    }
}
