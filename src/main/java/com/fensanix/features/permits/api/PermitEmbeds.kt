/*
 * Groups the passenger classes and coverage nested under a permit. In the parcel layout, the list
 * size comes first, then each passenger class in its own layout, then the coverage. The private
 * constructor reads them back in that same order.
 */
package com.fensanix.features.permits.api

import android.os.Parcel
import android.os.Parcelable

import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.PassengerClass
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class PermitEmbeds(
    @Json(name = "passenger:class") var passengerClasses: ArrayList<PassengerClass> = ArrayList(),
    @Json(name = "coverage") var coverage: Coverage = Coverage()
) : Parcelable{

    private constructor(parcel: Parcel) : this (
        // Size-prefixed list of passenger classes, followed by the coverage
        passengerClasses = ArrayList(List(parcel.readInt()) { PassengerClass.CREATOR.createFromParcel(parcel) }),
        coverage = Coverage.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the reader how many classes to create; an empty list writes 0 and reads
        // back as an empty list.
        parcel.writeInt(passengerClasses.size)
        for (passengerClass in passengerClasses) {
            passengerClass.writeToParcel(parcel, 0)
        }
        // Coverage must follow the last class, because the constructor reads it only after the
        // counted loop.
        coverage.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<PermitEmbeds> {
        override fun createFromParcel(parcel: Parcel): PermitEmbeds {
            return PermitEmbeds(parcel)
        }

        override fun newArray(size: Int): Array<PermitEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
