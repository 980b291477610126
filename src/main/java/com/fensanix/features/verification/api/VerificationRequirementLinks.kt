/*
 * Holds three links for a verification requirement: a required self link and optional workflow and
 * locations links. Moshi maps them to JSON by name, and Parcelable stores them in a fixed order:
 * self, workflow, locations.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VerificationRequirementLinks(
    @Json(name = "self") var self: Link = Link(""),
    @Json(name = "workflow") var workflow: Link? = null,
    @Json(name = "locations") var locations: Link? = null
) : Parcelable {
 /**
  * Reads the links in the same order writeToParcel writes them. Self is asserted non-null, so a
  * parcel that holds a null self throws here.
  */
 private constructor(parcel: Parcel) : this(
 parcel.readParcelable(VerificationRequirementLinks::class.java.classLoader)!!,
 parcel.readParcelable(VerificationRequirementLinks::class.java.classLoader),
 parcel.readParcelable(VerificationRequirementLinks::class.java.classLoader)
 )

 /**
  * Any change to this order must also be made in the parcel constructor, or the fields come back
  * swapped.
  */
 override fun writeToParcel(parcel: Parcel, flags: Int) {
  parcel.writeParcelable(self, flags)
  parcel.writeParcelable(workflow, flags)
  parcel.writeParcelable(locations, flags)
 }

 override fun describeContents(): Int {
  return 0
 }

 companion object CREATOR : Parcelable.Creator<VerificationRequirementLinks> {
  override fun createFromParcel(parcel: Parcel): VerificationRequirementLinks {
   return VerificationRequirementLinks(parcel)
  }

  override fun newArray(size: Int): Array<VerificationRequirementLinks?> {
   return arrayOfNulls(size)
  }
 }
}
