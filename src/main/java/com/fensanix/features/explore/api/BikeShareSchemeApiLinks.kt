/*
 * Holds the list of scheme links read from the "scheme" JSON key, plus the self link inherited
 * from Links, and carries both through an Android Parcel. writeToParcel and CREATOR must mirror
 * each other.
 */
package com.fensanix.features.explore.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BikeShareSchemeApiLinks(
    @Json(name = "scheme") var schemes: ArrayList<Link> = ArrayList()
) : Links() {

    /**
     * Writes the count first, then each Link, then the inherited self link. createFromParcel reads
     * in this exact order, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(schemes.size)
        for (scheme in schemes)
            parcel.writeParcelable(scheme, flags)
        super.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<BikeShareSchemeApiLinks> {
        override fun createFromParcel(parcel: Parcel): BikeShareSchemeApiLinks {
            var numberOfSchemes: Int = parcel.readInt()
            // Sized from the written count so the list does not grow while it is filled.
            val schemes = ArrayList<Link>(numberOfSchemes)
            // Counts down from the written size, so a count of zero leaves the list empty and no
            // Link is read.
            while (numberOfSchemes != 0) {
                // The !! throws if a null entry was read from the parcel.
                schemes.add(parcel.readParcelable<Link>(BikeShareSchemeApiLinks::class.java.classLoader)!!)
                numberOfSchemes--
            }
            return BikeShareSchemeApiLinks(schemes).apply {
                // self is set after construction because it is not a constructor parameter. It is
                // read only after every scheme entry.
                self = parcel.readParcelable(BikeShareSchemeApiLinks::class.java.classLoader)!!
            }
        }

        override fun newArray(size: Int): Array<BikeShareSchemeApiLinks?> {
            return arrayOfNulls(size)
        }
    }
}
