/*
 * Holds the top-level payment intent response, made of the _embedded and _links objects. Both have
 * defaults, so a JSON body that lacks either still yields an instance. For parceling, each part is
 * written inline and read back in the same order.
 */
package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentIntentResponse(
  @Json(name = "_embedded")
  var embeds: PaymentIntentEmbeds = PaymentIntentEmbeds(),
    @Json(name = "_links")
  var links: PaymentIntentLinks = PaymentIntentLinks()

) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Embeds must be written before links, because createFromParcel reads them in this order with
    // no type tag between them.
    embeds.writeToParcel(parcel, 0)
    links.writeToParcel(parcel, 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PaymentIntentResponse> {
    override fun createFromParcel(parcel: Parcel): PaymentIntentResponse {
      return PaymentIntentResponse(
          PaymentIntentEmbeds.CREATOR.createFromParcel(parcel),
          PaymentIntentLinks.createFromParcel(parcel))
    }

    override fun newArray(size: Int): Array<PaymentIntentResponse?> {
      return arrayOfNulls(size)
    }
  }
}
