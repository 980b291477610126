/*
 * Holds the disruption alerts parsed from the JSON "alert" field. It writes them to a Parcel as a
 * count followed by each alert in order. Creator reads that count first and then rebuilds exactly
 * that many alerts, so both sides must keep the same layout.
 */
package com.fensanix.features.disruptions.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DisruptionsResponseEmbeds(@field:Json(name = "alert") var alerts: ArrayList<DisruptionAlert> = arrayListOf<DisruptionAlert>()) : Embeds() {

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(alerts.size)
		for (alert in alerts) alert.writeToParcel(dest, 0)
	}

	class Creator : Parcelable.Creator<DisruptionsResponseEmbeds> {

		override fun createFromParcel(source: Parcel): DisruptionsResponseEmbeds {
			val size = source.readInt()
			val alerts = ArrayList<DisruptionAlert>(size)
			for (i in 0 until size) alerts.add(DisruptionAlert.CREATOR.createFromParcel(source) as DisruptionAlert)

			return DisruptionsResponseEmbeds(alerts)
		}


		override fun newArray(size: Int): Array<DisruptionsResponseEmbeds?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<DisruptionsResponseEmbeds> = Creator()
	}
}
