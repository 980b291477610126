/*
 * Holds the payment-method cards embedded in an API response, read from the JSON key
 * payment-method and defaulting to an empty list. The parcel holds a count followed by each card,
 * and CREATOR reads them back in that order, so the two must change together.
 */
package com.fensanix.features.cards.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentMethodsApiEmbeds(
    @Json(name = "payment-method")
    var paymentMethods: ArrayList<PaymentMethodCard> = ArrayList(),
) : Embeds() {

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeInt(paymentMethods.size)
        paymentMethods.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodsApiEmbeds> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodsApiEmbeds {
            val size = parcel.readInt()
            val paymentMethods = ArrayList<PaymentMethodCard>(size)
            repeat(size) {
                // Reads exactly as many cards as the count written first, using this class's
                // loader to resolve the card type.
                paymentMethods.add(parcel.readParcelable(PaymentMethodsApiEmbeds::class.java.classLoader))
            }
            return PaymentMethodsApiEmbeds(paymentMethods)
        }

        override fun newArray(size: Int): Array<PaymentMethodsApiEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
