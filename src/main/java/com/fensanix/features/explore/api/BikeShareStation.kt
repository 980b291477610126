/*
 * A bike share station with id, name, GeoJSON location, available bikes, capacity and API links,
 * mapped from JSON by its generated adapter. It also travels through an Android Parcel.
 * writeToParcel and createFromParcel read and write the fields in the same fixed order.
 */
package com.fensanix.features.explore.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class BikeShareStation(

    @Json(name = "id") var id: String,
    @Json(name = "name") var name: String,
    @Json(name = "location") var location: Point,

    /**
     * Number of bikes available for users
     */
    @Json(name = "available") var available: Int,

    @Json(name = "capacity") var capacity: Int,

    @Json(name = "_links") var links: BikeShareApiLinks = BikeShareApiLinks()

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Point is stored with Java serialization and cast back on read. The read fails if it is
        // not Serializable or the cast does not match.
        parcel.writeSerializable(location)
        parcel.writeInt(available)
        parcel.writeInt(capacity)
        // links is written inline rather than with writeParcelable, so no class name is stored. It
        // must be read back directly through BikeShareApiLinks.CREATOR.
        links.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<BikeShareStation> {
        override fun createFromParcel(parcel: Parcel): BikeShareStation {
            // Arguments are read in exactly the write order. The !! throws if a null string was
            // read.
            return BikeShareStation(
                parcel.readString()!!, parcel.readString()!!, parcel.readSerializable() as Point,
                parcel.readInt(), parcel.readInt(), BikeShareApiLinks.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BikeShareStation?> {
            return arrayOfNulls(size)
        }
    }

}
