/*
 * Holds the self link of a payment intent, which Moshi reads from JSON, and passes it between
 * Android components as a Parcelable that carries that single Link.
 */
package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentIntentLinks(
    @Json(name = "self")
    var self: Link = Link("")
): Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(self, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PaymentIntentLinks> {
    override fun createFromParcel(parcel: Parcel): PaymentIntentLinks {
      // Reads back what writeToParcel wrote, and the !! throws if a null link was written.
      return PaymentIntentLinks(parcel.readParcelable(PaymentIntentLinks::class.java.classLoader)!!)
    }

    override fun newArray(size: Int): Array<PaymentIntentLinks?> {
      return arrayOfNulls(size)
    }
  }


}
