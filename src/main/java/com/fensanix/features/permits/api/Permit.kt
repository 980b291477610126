/*
 * Holds a permit's activation and expiry times plus its embedded passenger classes and coverage.
 * Moshi reads it from JSON, and it can be passed between Android components as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them: the
 * activation date through DateTimeParceler, the expiry as a Serializable, then the embeds.
 * Changing one order without the other breaks unparcelling.
 */
package com.fensanix.features.permits.api

import android.os.Parcel
import android.os.Parcelable

import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.PassengerClass
import com.fensanix.framework.util.parceler.DateTimeParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
public class Permit(
    @Json(name = "activated") var activatedDate: DateTime? = null,
    @Json(name = "expiry") var expiryDate: DateTime = DateTime.now(),
    @Json(name = "_embedded") var embeds: PermitEmbeds = PermitEmbeds()
) : Parcelable {
    private constructor(parcel: Parcel) : this (
        DateTimeParceler.create(parcel),
        parcel.readSerializable() as DateTime,
        PermitEmbeds.CREATOR.createFromParcel(parcel)
    )

    /**
     * Returns the embeds' own list, so changes to it change this permit.
     */
    fun getPassengerClasses() : ArrayList<PassengerClass> = embeds.passengerClasses

    fun getCoverage() : Coverage = embeds.coverage

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Read back by DateTimeParceler.create in the parcel constructor, which must stay first in
        // both orders.
        with(DateTimeParceler) { activatedDate.write(dest, flags) }
        dest.writeSerializable(expiryDate)
        embeds.writeToParcel(dest, 0)
    }

    companion object CREATOR : Parcelable.Creator<Permit> {
        override fun createFromParcel(parcel: Parcel): Permit {
            return Permit(parcel)
        }

        override fun newArray(size: Int): Array<Permit?> {
            return arrayOfNulls(size)
        }
    }
}
