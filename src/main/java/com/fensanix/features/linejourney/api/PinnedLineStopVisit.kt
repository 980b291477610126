/*
 * Holds one stop along a pinned line journey: its name, href, type, map position, best time and
 * alert flag. It flattens itself into a Parcel, and the nested Creator reads the fields back in
 * the same order writeToParcel writes them, so both must change together.
 */
package com.fensanix.features.linejourney.api

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import org.joda.time.DateTime

/**
 * Represents one of the stops along the line we are tracking.
 */
class PinnedLineStopVisit(
    val stopName: String, @Suppress("unused") val stopHref: String,
    val stopType: String, val location: LatLng, val bestDateTime: DateTime,
    var hasAlert: Boolean = false) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(stopName)
    writeString(stopHref)
    writeString(stopType)
    // LatLng writes itself here and is read back at the same position through LatLng.CREATOR.
    location.writeToParcel(this, 0)
    writeSerializable(bestDateTime)
    // Stored as an int, 1 for true and 0 for false; any nonzero value reads back as true.
    writeInt(if (hasAlert) 1 else 0)
  }

  class Creator : Parcelable.Creator<PinnedLineStopVisit> {
    override fun createFromParcel(source: Parcel): PinnedLineStopVisit = PinnedLineStopVisit(
      source.readString()!!,
      source.readString()!!,
      source.readString()!!,
      LatLng.CREATOR.createFromParcel(source),
      source.readSerializable() as DateTime,
      source.readInt() != 0
    )

    override fun newArray(size: Int): Array<PinnedLineStopVisit?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PinnedLineStopVisit> = Creator()
  }
}
