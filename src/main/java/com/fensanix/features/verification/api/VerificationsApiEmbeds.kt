/*
 * Holds the list of verifications that the API embeds under the JSON key verification:active,
 * which defaults to empty. It travels through Parcels as a count followed by each Verification's
 * own parcel data.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VerificationsApiEmbeds (

  @field:Json(name = "verification:active")

  var verifications: ArrayList<Verification> = arrayListOf()

) : Embeds() {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The count goes first so that createFromParcel knows how many Verification records to read
    // back, in the same order.
    parcel.writeInt(verifications.size)
    verifications.forEach { it.writeToParcel(parcel, 0) }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<VerificationsApiEmbeds> = Creator()
  }

  class Creator : Parcelable.Creator<VerificationsApiEmbeds> {
    override fun createFromParcel(source: Parcel): VerificationsApiEmbeds {
      var count = source.readInt()
      val verifications = ArrayList<Verification>(count)
      while (count != 0) {
        verifications.add(Verification.CREATOR.createFromParcel(source) as Verification)
        count--
      }
      return VerificationsApiEmbeds(verifications)
    }

    override fun newArray(size: Int): Array<VerificationsApiEmbeds?> =
        arrayOfNulls(size)
  }
}
