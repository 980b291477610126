/*
 * Holds a validity window (start and end timestamps) and a key string, read from JSON through a
 * generated Moshi adapter and passed between Android components as a Parcelable. The parcel stores
 * start, end and key in that order, and the two timestamps are stored as Java-serialized objects.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
class TicketerBarcodeKey(@Json(name = "start") var start: DateTime,
						 @Json(name = "end") var end: DateTime,
						 @Json(name = "key") var key: String) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeSerializable(start)
		parcel.writeSerializable(end)
		parcel.writeString(key)
	}

	companion object CREATOR : Parcelable.Creator<TicketerBarcodeKey> {
		/**
		 * This reads the fields in the order writeToParcel wrote them. The non-null assertion on
		 * the key holds because writeToParcel always writes it from a non-null property.
		 */
		override fun createFromParcel(parcel: Parcel): TicketerBarcodeKey {
			return TicketerBarcodeKey(
					start = parcel.readSerializable() as DateTime,
					end = parcel.readSerializable() as DateTime,
					key = parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<TicketerBarcodeKey?> {
			return arrayOfNulls(size)
		}
	}

}
