/*
 * Holds a policy's self link, which is required, and its current link, which may be null. Moshi
 * fills it from JSON, and it is stored in parcels as two Parcelable entries written in order.
 */
package com.fensanix.features.terms.api

import android.os.Parcel
import android.os.Parcelable

import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PolicyLinks(
    @Json(name = "self") var self: Link = Link(""),
    @Json(name = "current") var current: Link? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records the class name, so reading it back needs a class loader that can
        // find Link. A null current link is written as a null entry.
        parcel.writeParcelable(self, flags)
        parcel.writeParcelable(current, flags)
    }

    class Creator : Parcelable.Creator<PolicyLinks> {
        override fun createFromParcel(parcel: Parcel): PolicyLinks {
            // self is forced non-null while current is left nullable, which matches the Kotlin
            // types of the two fields.
            return PolicyLinks(
                parcel.readParcelable<Link>(PolicyLinks::class.java.classLoader)!!,
                parcel.readParcelable<Link>(PolicyLinks::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PolicyLinks?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PolicyLinks> = Creator()
    }
}
