/*
 * Holds one bus stop decoded from JSON by a generated Moshi adapter, and carries it between
 * Android components as a Parcelable. writeToParcel and CREATOR must keep the same field order,
 * because the parcel is read back by position. The nullable integer is written as a presence flag
 * followed by its value.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter maps each property by its Json name, so renaming a property does not
 * change its JSON key.
 */
@JsonClass(generateAdapter = true)
class BusStop(

    @Json(name = "atco")
    var atco: String = "",

    @Json(name = "latitude")
    var latitude: String = "",

    @Json(name = "longitude")
    var longitude: String = "",

    @Json(name = "naptan_bearing")
    var naptan_bearing: String? = "",

    @Json(name = "naptan_street")
    var naptan_street: String? = "",

    @Json(name = "osm_street")
    var osm_street: String? = "",

    @Json(name = "confidence_is_correct")
    var confidence_is_correct: Int? = 0,

    @Json(name = "road_bearing")
    var road_bearing: String? = "",

    @Json(name = "common_name")
    var common_name: String? = "",

    @Json(name = "locality")
    var locality: String? = "",

    @Json(name = "locality_name")
    var locality_name: String? = "",

    @Json(name = "locality_name_clean")
    var locality_name_clean: String?

) : Parcelable {


    /**
     * Returning 0 reports that no file descriptors are contained.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(atco)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(naptan_bearing)
        parcel.writeString(naptan_street)
        parcel.writeString(osm_street)
        // For a non-null value, the let block first writes the flag 1, and the outer writeInt then
        // writes the value, so 3 becomes 1, 3; null writes a single 0.
        parcel.writeInt(confidence_is_correct?.let {
            parcel.writeInt(1)
            it
        } ?: 0)
        parcel.writeString(road_bearing)
        parcel.writeString(common_name)
        parcel.writeString(locality)
        parcel.writeString(locality_name)
        parcel.writeString(locality_name_clean)

    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which Android requires to find a
         * Parcelable's creator.
         */
        @JvmField val CREATOR: Parcelable.Creator<BusStop> = object : Parcelable.Creator<BusStop> {
            override fun createFromParcel(`in`: Parcel): BusStop {
                // The first three reads are asserted non-null because they were written from the
                // non-null atco, latitude and longitude.
                return BusStop(
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if(`in`.readInt() != 0) `in`.readInt() else null, //a non-zero flag precedes the value, 0 means null
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString()
                )
            }

            // Returns an array of the requested size with every slot null, ready to be filled.
            override fun newArray(size: Int): Array<BusStop?> {
                return arrayOfNulls(size)
            }
        }
    }

}
