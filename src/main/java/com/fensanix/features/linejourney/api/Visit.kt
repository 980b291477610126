/*
 * Holds a stop visit's aimed arrival and departure times and its links. It is mapped from JSON
 * through Moshi and passed as a Parcel. stop and waypointHref read through links, so they reflect
 * whatever links holds at the moment they are read.
 */
package com.fensanix.features.linejourney.api

import com.fensanix.moose.util.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Stop
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class Visit(@Json(name = "aimedArrivalTime") var aimedArrivalTime: Date? = null,
    @Json(name = "aimedDepartureTime") var aimedDepartureTime: Date? = null,
    @Json(name = "_links") var links: VisitLinks = VisitLinks()) :
    Parcelable {
  val stop: Stop?
    get() = links.stop
  /**
   * Falls back to an empty string when links carries no waypoint.
   */
  val waypointHref: String
    get() = links.waypoint?.href ?: ""

  override fun describeContents() = 0

  /**
   * The dates go in as nullable Serializables and links writes itself last. Creator must read in
   * this same order.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeSerializable(aimedArrivalTime)
    writeSerializable(aimedDepartureTime)
    links.writeToParcel(this, 0)
  }

  class Creator : Parcelable.Creator<Visit> {
    override fun createFromParcel(source: Parcel): Visit = Visit(
      source.readSerializable() as Date?,
      source.readSerializable() as Date?,
      parcelableCreator<VisitLinks>().createFromParcel(source) as VisitLinks
    )

    override fun newArray(size: Int): Array<Visit?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Visit> = Creator()
  }
}
