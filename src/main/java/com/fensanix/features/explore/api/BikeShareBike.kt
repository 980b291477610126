/*
 * Describes a single bike share location: an id, a GeoJSON point and its links. It is parcelled as
 * the id string, the point via Java serialization and the links written inline.
 */
package com.fensanix.features.explore.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

/**
 * The POJO for bike share locations
 */
@JsonClass(generateAdapter = true)
class BikeShareBike (
  @Json(name = "id") var id: String,
  @Json(name = "location") var location: Point,
  @Json(name = "_links") var links: BikeShareApiLinks = BikeShareApiLinks()
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BikeShareBike> = object : Parcelable.Creator<BikeShareBike> {
      // The reads mirror `writeToParcel`. The point comes back through serialization and is cast,
      // and the links are read straight after it.
      override fun createFromParcel(parcel: Parcel) = BikeShareBike(
          parcel.readString()!!,
          parcel.readSerializable() as Point,
          BikeShareApiLinks.CREATOR.createFromParcel(parcel)
      )

      override fun newArray(size: Int) = arrayOfNulls<BikeShareBike?>(size)
    }
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeSerializable(location)
    // Links is non-null, so unlike `BikeShareApiResponse` no presence flag is written before it.
    links.writeToParcel(parcel, 0)
  }

  override fun describeContents() = 0

}
