/*
 * Holds the permits embedded under a response's "permit" key, as a subclass of Embeds. Its parcel
 * form is the permit count followed by each permit in Permit's own layout. The private constructor
 * reads them back in that order.
 */
package com.fensanix.features.permits.api

import android.os.Parcel
import android.os.Parcelable

import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class PermitsApiEmbeds(
        @Json(name = "permit") var permits: ArrayList<Permit> = ArrayList()
) : Embeds() {

    private constructor(parcel: Parcel) : this (
        // Size-prefixed list of permits
        permits = ArrayList(List(parcel.readInt()) { Permit.CREATOR.createFromParcel(parcel) })
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must precede the permits, because the constructor uses it to know how many to
        // read; an empty list writes 0.
        parcel.writeInt(permits.size)
        for (permit in permits) {
            permit.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PermitsApiEmbeds> {
        override fun createFromParcel(parcel: Parcel): PermitsApiEmbeds {
            return PermitsApiEmbeds(parcel)
        }

        override fun newArray(size: Int): Array<PermitsApiEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
