package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
class PaymentIntentEmbeds(
  @Json(name = "policies") var policies: List<CheckoutTerms> = ArrayList(),
): Parcelable {
  override fun describeContents(): Int = 0
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The count goes first, so createFromParcel knows how many CheckoutTerms follow. Each item is
    // written inline.
    parcel.writeInt(policies.size)
    policies.forEach {
      it.writeToParcel(parcel, 0)
    }
  }

  class Creator : Parcelable.Creator<PaymentIntentEmbeds> {
    override fun createFromParcel(parcel: Parcel): PaymentIntentEmbeds {
      return PaymentIntentEmbeds(
        policies = MutableList(parcel.readInt()) { CheckoutTerms.CREATOR.createFromParcel(parcel) },
      )
    }

    override fun newArray(size: Int): Array<PaymentIntentEmbeds?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentIntentEmbeds> = Creator()
  }
}
