/*
 * Holds a payment intent as Moshi maps it from JSON and carries it between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must handle the fields in the same order.
 * Embeds and links are written inline by their own writeToParcel and are read back through their
 * CREATOR objects.
 */
package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentIntent(
  @Json(name = "id") var id: String,
  @Json(name = "secret") var secret: String,
  @Json(name = "account") var account: String,
  @Json(name = "publishable_key") var key: String,
  @Json(name = "gateway") var gateway: String = "stripe",
  @Json(name = "_embedded") var embeds: PaymentIntentEmbeds = PaymentIntentEmbeds(),
  @Json(name = "_links") var links: PaymentIntentLinks = PaymentIntentLinks(),
  @Json(name = "status") var status: String? = null,
): Parcelable {
  override fun describeContents(): Int = 0
  /**
   * This order must be the read order in createFromParcel, and status is the only field written
   * here that may be null.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(secret)
    parcel.writeString(account)
    parcel.writeString(key)
    parcel.writeString(gateway)
    embeds.writeToParcel(parcel, 0)
    links.writeToParcel(parcel, 0)
    parcel.writeString(status)
  }

  class Creator : Parcelable.Creator<PaymentIntent> {
    override fun createFromParcel(parcel: Parcel): PaymentIntent {
      // Each non-null String is cast from readString, so a null for any of them fails with an
      // exception, while status keeps a null as it is.
      return PaymentIntent(
        id = parcel.readString() as String,
        secret = parcel.readString() as String,
        account = parcel.readString() as String,
        key = parcel.readString() as String,
        gateway = parcel.readString() as String,
        embeds = PaymentIntentEmbeds.CREATOR.createFromParcel(parcel),
        links = PaymentIntentLinks.CREATOR.createFromParcel(parcel),
        status = parcel.readString(),
      )
    }

    override fun newArray(size: Int): Array<PaymentIntent?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentIntent> = Creator()
  }
}
