/*
 * Describes a top-up offer from JSON. Only id, title and description are required; every other
 * property has a default, including empty links and embedded objects. verificationRequirements is
 * computed from links on each access, so replacing links changes what it returns. As a Parcelable,
 * the object writes its thirteen constructor values one after another and reads them back
 * positionally, so adding or moving a property means editing both methods.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.verification.api.VerificationRequirement
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
class Topup(
	@Json(name = "id") var id: String,
	@Json(name = "title") var title: String,
	@Json(name = "description") var description: String,
	@Json(name = "price") var price: Int = 0,
	@Json(name = "type") var type: String = "",
	@Json(name = "coverage") var coverage: String = "",
	@Json(name = "quantity") var quantity: Int = 1,
	@Json(name = "unit") var unit: String = "",
	@Json(name = "value") var value: Int = 0,
	@Json(name = "start_date") var startDate: DateTime? = null,
	@Json(name = "end_date") var endDate: DateTime? = null,
	@Json(name = "_links") var links: TopupLinks = TopupLinks(),
	@Json(name = "_embedded") var embeds: TopupEmbeds = TopupEmbeds()
) : Parcelable {

	/**
	 * This has no backing field, and each read returns the list held by the current links.
	 */
	val verificationRequirements: ArrayList<VerificationRequirement>
			get() = links.verificationRequirements

	/**
	 * The write order must match the positional argument order in createFromParcel. Links and
	 * embeds are written with writeParcelable and read back with readParcelable.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(title)
		parcel.writeString(description)
		parcel.writeInt(price)
		parcel.writeString(type)
		parcel.writeString(coverage)
		parcel.writeInt(quantity)
		parcel.writeString(unit)
		parcel.writeInt(value)
		// Both dates may be null. writeSerializable records a null, readSerializable returns it,
		// and the nullable cast accepts it.
		parcel.writeSerializable(startDate)
		parcel.writeSerializable(endDate)
		parcel.writeParcelable(links, 0)
		parcel.writeParcelable(embeds, 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Topup> {
		override fun createFromParcel(parcel: Parcel): Topup {
			// The assertions on strings and nested objects hold because writeToParcel writes each
			// of them from a non-null property.
			return Topup(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readInt(),
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readInt(),
					parcel.readString()!!,
					parcel.readInt(),
					parcel.readSerializable() as DateTime?,
					parcel.readSerializable() as DateTime?,
					parcel.readParcelable<TopupLinks>(TopupLinks::class.java.classLoader)!!,
					parcel.readParcelable<TopupEmbeds>(TopupEmbeds::class.java.classLoader)!!
			)
		}

		override fun newArray(size: Int): Array<Topup?> {
			return arrayOfNulls(size)
		}
	}
}
