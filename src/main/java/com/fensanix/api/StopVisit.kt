/*
 * Holds one visit to a stop, read from JSON and passed between Android components as a Parcelable;
 * line and journeyLink are read through its links.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model for a visit to a stop.
 */
@JsonClass(generateAdapter = true)
class StopVisit(
        @Json(name = "displayTime") var displayTime: String = "",
        @Json(name = "aimedDepartureTime") var aimedDepartureTime: String? = null,
        @Json(name = "expectedDepartureTime") var expectedDepartureTime: String? = null,
        @Json(name = "destinationName") var destinationName: String? = null,
        @Json(name = "_links") var links: StopVisitLinks = StopVisitLinks(),
        var _nonce: Long = 0
) : Parcelable {

	val line: Line?
		get() = links.line

	/**
	 * Null when the links carry no journey link.
	 */
	val journeyLink: String?
		get() = links.journey?.href

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Fields go out in the exact order Creator.createFromParcel reads them back; changing one
	 * without the other shifts every later value.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(displayTime)
		parcel.writeString(aimedDepartureTime)
		parcel.writeString(expectedDepartureTime)
		parcel.writeString(destinationName)
		links.writeToParcel(parcel, 0)
		parcel.writeLong(_nonce)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<StopVisit> = Creator()
	}

	class Creator : Parcelable.Creator<StopVisit> {
		override fun createFromParcel(parcel: Parcel): StopVisit {
			// displayTime is asserted non-null, which holds because writeToParcel writes a
			// non-null String for it.
			return StopVisit(
					parcel.readString()!!,
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					StopVisitLinks.CREATOR.createFromParcel(parcel),
					parcel.readLong()
			)
		}

		override fun newArray(size: Int): Array<StopVisit?> {
			return arrayOfNulls(size)
		}
	}
}
