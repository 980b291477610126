/*
 * Models one leg of a planned journey; it is read from JSON by the generated Moshi adapter and
 * passed between Android components as a Parcelable. The line and stops sit inside the nested
 * links object and are reached through two delegating getters. Parcel writing and reading must use
 * the same field order, and because links are written inline, reading must call LegLinks.CREATOR
 * at the same position.
 */
package com.fensanix.features.journeyplanner.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Stop
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.parceler.DateParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import net.callumtaylor.geojson.LineString

@JsonClass(generateAdapter = true)
class Leg(
    @Json(name = "departureDateTime") var departureDateTime: Date? = null,
    @Json(name = "arrivalDateTime") var arrivalDateTime: Date? = null,
    @Json(name = "distance") var distance: String = "",
    @Json(name = "mode") var mode: String = "",
    @Json(name = "_links") var links: LegLinks = LegLinks(),
    @Json(name = "path") var path: LineString? = null,
    @Json(name = "paces") var paces: Int = 0) : Parcelable {
  fun getLine(): Line? {
    return links.line
  }

  fun getStops(): ArrayList<Stop> {
    return links.stops
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Leg> {
      override fun createFromParcel(parcel: Parcel): Leg {
        // Reads the fields in the exact order writeToParcel writes them: both dates, distance,
        // mode, links, path, then paces. Any change to one side must be made on the other.
        return Leg(DateParceler.create(parcel),
            DateParceler.create(parcel),
            parcel.readString(),
            parcel.readString(),
            LegLinks.CREATOR.createFromParcel(parcel),
            parcel.readSerializable() as LineString?,
            parcel.readInt())
      }

      override fun newArray(size: Int): Array<Leg?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(DateParceler) { departureDateTime.write(parcel, flags) }
    with(DateParceler) { arrivalDateTime.write(parcel, flags) }
    parcel.writeString(distance)
    parcel.writeString(mode)
    links.writeToParcel(parcel, 0)
    parcel.writeSerializable(path)
    parcel.writeInt(paces)
  }
}
