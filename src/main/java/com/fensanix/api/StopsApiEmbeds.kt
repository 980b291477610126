/*
 * Carries stops that Moshi decodes from the "naptan:stop" key and moves them through Android
 * parcels as a count followed by each stop.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StopsApiEmbeds(
    @Json(name = "naptan:stop") var stops: ArrayList<Stop> = ArrayList()
) : Embeds() {
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(this.stops.size)
        this.stops.forEach { it.writeToParcel(parcel, 0) }
    }
    class Creator : Parcelable.Creator<StopsApiEmbeds> {
        override fun createFromParcel(source: Parcel): StopsApiEmbeds {
            return StopsApiEmbeds(
                ArrayList<Stop>().apply { repeat(source.readInt()) {
                    // Rebuilds each stop with Stop.CREATOR, in the order writeToParcel wrote them,
                    // stopping at the count read first.
                    this.add(Stop.CREATOR.createFromParcel(source) as Stop)
                }}
            )
        }
        override fun newArray(size: Int): Array<StopsApiEmbeds?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StopsApiEmbeds> = Creator()
}}
