/*
 * Holds a journey plan with its embedded legs and a paces count, and is parcelable for Android;
 * legs is read from embeds on each access rather than stored separately.
 */
package com.fensanix.features.journeyplanner.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Plan(
    @Json(name = "_embedded") var embeds: PlanEmbeds = PlanEmbeds(),
    @Json(name = "paces") var paces: Int = 0) : Parcelable {
  val legs: ArrayList<Leg>
    get() = embeds.legs

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Plan> {
      override fun createFromParcel(parcel: Parcel): Plan {
        // Reads embeds inline and then paces, the same order that writeToParcel uses.
        return Plan(PlanEmbeds.CREATOR.createFromParcel(parcel), parcel.readInt())
      }

      override fun newArray(size: Int): Array<Plan?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    embeds.writeToParcel(parcel, 0)
    parcel.writeInt(paces)
  }
}
