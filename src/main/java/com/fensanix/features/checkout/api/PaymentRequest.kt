/*
 * Carries a checkout payment's fields so the generated Moshi adapter can turn them into JSON and
 * Android can pass them between components as a Parcel. The private Parcel constructor reads
 * values in the same order writeToParcel writes them, so adding or moving a field means changing
 * both together.
 */
package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.cards.api.PaymentMethodCard
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentRequest(
    @Json(name = "password") var password: String? = null,
    @Json(name = "paymentMethod") var paymentMethod: PaymentMethodCard,
    @Json(name = "topupId") var topupId: String,
    @Json(name = "price") var price: Int = 0,
    @Json(name = "nonce") var nonce: String,
    @Json(name = "recipient") var recipient: Recipient? = null
) : Parcelable {
    /**
     * Non-null fields are asserted with !!, so a parcel that writeToParcel did not produce can
     * throw here. Any nonzero int before the recipient means a recipient follows.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable<PaymentMethodCard>(PaymentRequest::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { Recipient.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(password)
        parcel.writeParcelable(paymentMethod, flags)
        parcel.writeString(topupId)
        parcel.writeInt(price)
        parcel.writeString(nonce)
        // A 1 or 0 presence flag comes before the recipient's own fields, which are written inline
        // rather than as a Parcelable, so reading must call Recipient.CREATOR directly.
        if (recipient != null) {
            parcel.writeInt(1)
            recipient?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentRequest> {
        override fun createFromParcel(parcel: Parcel): PaymentRequest =
            PaymentRequest(parcel)

        override fun newArray(size: Int): Array<PaymentRequest?> =
            arrayOfNulls(size)
    }
}
