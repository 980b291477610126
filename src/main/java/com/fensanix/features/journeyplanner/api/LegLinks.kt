/*
 * Holds the line and stop list linked to a journey leg and parcels them for Android;
 * LegLinksJsonAdapter handles the JSON mapping.
 */
package com.fensanix.features.journeyplanner.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Stop
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LegLinks(
    @Json(name = "transmodel:line") var line: Line? = null,
    @Json(name = "naptan:stop") var stops: ArrayList<Stop> = ArrayList()) : Parcelable {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LegLinks> {
      override fun createFromParcel(parcel: Parcel): LegLinks {
        val line = parcel.readParcelable<Line>(LegLinks::class.java.classLoader)
        // The count written before the stops tells how many Stop records to read inline; an empty
        // list writes 0 and reads back empty.
        val length = parcel.readInt()
        val list = ArrayList<Stop>(length).also { destinationList ->
          (0 until length).forEach { destinationList.add(Stop.CREATOR.createFromParcel(parcel)) }
        }
        return LegLinks(line, list)
      }

      override fun newArray(size: Int): Array<LegLinks?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // writeParcelable stores the class name with the line, which is why reading needs a class
    // loader.
    parcel.writeParcelable(line, flags)
    parcel.writeInt(stops.size)
    for (stop in stops) {
      stop.writeToParcel(parcel, 0)
    }
  }
}
