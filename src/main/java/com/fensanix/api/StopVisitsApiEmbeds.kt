/*
 * Carries stop visits that Moshi decodes from the "timetable:visit" key and moves them through
 * Android parcels. writeToParcel emits a count and then each visit, and Creator reads them back in
 * that same order.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StopVisitsApiEmbeds(
    @Json(name = "timetable:visit") var visits: ArrayList<StopVisit> = ArrayList()
) : Embeds() {
    /**
     * Keeps the visits that have an expected or an aimed departure time, preserving their order; a
     * visit with both times null is dropped.
     */
    fun getVisitsWithDepartures(): List<StopVisit> {
        return visits.mapNotNull {
            if (it.expectedDepartureTime != null || it.aimedDepartureTime != null)
                it else null
    }}

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(this.visits.size)
        this.visits.forEach { it.writeToParcel(parcel, 0) }
    }

    class Creator : Parcelable.Creator<StopVisitsApiEmbeds> {
        override fun createFromParcel(source: Parcel): StopVisitsApiEmbeds {
            return StopVisitsApiEmbeds(
                ArrayList<StopVisit>().apply { repeat(source.readInt()) {
                    // Reads exactly as many visits as the leading count says, so any change to the
                    // layout writeToParcel writes must be mirrored here.
                    this.add(StopVisit.CREATOR.createFromParcel(source) as StopVisit)
                }}
            )
        }
        override fun newArray(size: Int): Array<StopVisitsApiEmbeds?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StopVisitsApiEmbeds> = Creator()
    }
}
