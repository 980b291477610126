/*
 * Holds the legs read from a JSON object's "plan:leg" array and carries them across Android
 * parcels. The leg count is written first and then each leg in list order, and CREATOR reads them
 * back in that same order, so both sides must change together.
 */
package com.fensanix.features.journeyplanner.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PlanEmbeds(

    @Json(name = "plan:leg")
    var legs : ArrayList<Leg> = ArrayList()

): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(legs.size)
        for (leg in legs) {
            leg.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlanEmbeds> {
        override fun createFromParcel(parcel: Parcel): PlanEmbeds {
            val legCount = parcel.readInt()
            val legs = ArrayList<Leg>(legCount)
            // With a count of zero the range 1..0 is empty, so an empty list is returned.
            for (i in 1..legCount) {
                legs.add(Leg.CREATOR.createFromParcel(parcel))
            }

            return PlanEmbeds(legs)
        }

        override fun newArray(size: Int): Array<PlanEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
