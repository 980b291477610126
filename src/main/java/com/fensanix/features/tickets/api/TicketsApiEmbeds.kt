/*
 * Wraps the list of user tickets that arrives under the JSON name ticket, defaulting to an empty
 * list. The parcel form is the list size followed by each ticket as a Parcelable. createFromParcel
 * reads that size and then that many tickets, rebuilding the list in its original order.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TicketsApiEmbeds(@Json(name = "ticket") var userTickets: ArrayList<UserTicket> = ArrayList()
) : Embeds() {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(userTickets.size)
		for (ticket in userTickets) {
			parcel.writeParcelable(ticket, flags)
		}
	}

	companion object CREATOR : Parcelable.Creator<TicketsApiEmbeds> {
		override fun createFromParcel(parcel: Parcel): TicketsApiEmbeds {
			var count = parcel.readInt()
			val userTickets = ArrayList<UserTicket>(count)
			// The loop counts down from the stored size, so a size of 0 yields an empty list.
			while (count != 0) {
				userTickets.add(parcel.readParcelable(TicketsApiEmbeds::class.java.classLoader))
				count--
			}
			return TicketsApiEmbeds(userTickets)
		}

		override fun newArray(size: Int): Array<TicketsApiEmbeds?> {
			return arrayOfNulls(size)
		}
	}
}
