/*
 * Holds the embedded policies and payment responses of a payment intent, both empty by default,
 * and parcels each as a count-prefixed list. Write and read order must match: the policy count and
 * items come first, then the response count and items.
 */
package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
class PaymentIntentEmbeds(
  @Json(name = "policies") var policies: List<CheckoutTerms> = ArrayList(),
  @Json(name = "payment-response") var paymentResponses: List<PaymentResponse<TicketsApiEmbeds>> = ArrayList(),
): Parcelable {
  override fun describeContents(): Int = 0
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(policies.size)
    policies.forEach {
      // writeParcelable also records the class name, so the read side passes the class loader of
      // CheckoutTerms.
      parcel.writeParcelable(it, 0)
    }
    parcel.writeInt(paymentResponses.size)
    paymentResponses.forEach {
      // Responses are written inline without a class name and are read back through
      // PaymentResponse.CREATOR.
      it.writeToParcel(parcel, 0)
    }
  }

  class Creator : Parcelable.Creator<PaymentIntentEmbeds> {
    override fun createFromParcel(parcel: Parcel): PaymentIntentEmbeds {
      return PaymentIntentEmbeds(
        policies = MutableList(parcel.readInt()) { parcel.readParcelable<CheckoutTerms>(CheckoutTerms::class.java.classLoader)!! },
        paymentResponses = MutableList(parcel.readInt()) {
          // CREATOR yields an untyped PaymentResponse, and the cast to the TicketsApiEmbeds type
          // cannot be checked at runtime because of erasure.
          @Suppress("UNCHECKED_CAST")
          PaymentResponse.CREATOR.createFromParcel(parcel) as PaymentResponse<TicketsApiEmbeds>
        },
      )
    }

    override fun newArray(size: Int): Array<PaymentIntentEmbeds?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentIntentEmbeds> = Creator()
  }
}
