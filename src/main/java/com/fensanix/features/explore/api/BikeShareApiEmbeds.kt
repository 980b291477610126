/*
 * Holds the bike and station lists of a bike-share API response, read from the JSON keys "bike"
 * and "station" and made Parcelable by hand.
 */
package com.fensanix.features.explore.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BikeShareApiEmbeds(
    @Json(name = "bike")
    var bikes: ArrayList<BikeShareBike> = arrayListOf(),
    @Json(name = "station")
    var stations: ArrayList<BikeShareStation> = arrayListOf()
) : Embeds() {

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<BikeShareApiEmbeds> = Creator()
    }

    /**
     * The parcel layout is the bike count, each bike, the station count, then each station;
     * createFromParcel reads in exactly this order, so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(bikes.size)
        for (bike in bikes) {
            bike.writeToParcel(this, 0)
        }
        writeInt(stations.size)
        for (station in stations) {
            station.writeToParcel(this, 0)
        }
    }

    class Creator : Parcelable.Creator<BikeShareApiEmbeds> {

        override fun createFromParcel(parcel: Parcel): BikeShareApiEmbeds {
            val mBikes = arrayListOf<BikeShareBike>()
            // The count read first bounds the loop, so a count of zero leaves the list empty.
            repeat(parcel.readInt()) {
                mBikes.add(BikeShareBike.CREATOR.createFromParcel(parcel))
            }
            val mStations = arrayListOf<BikeShareStation>()
            repeat(parcel.readInt()) {
                mStations.add(BikeShareStation.CREATOR.createFromParcel(parcel))
            }
            return BikeShareApiEmbeds(mBikes, mStations)
        }

        override fun newArray(size: Int): Array<BikeShareApiEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
