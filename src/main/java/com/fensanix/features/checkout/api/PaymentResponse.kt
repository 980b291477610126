package com.fensanix.features.checkout.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.fensanix.api.Links
import com.fensanix.api.SingleHal
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to confirming a payment intent: what was bought (tickets, or a gift voucher) and the
 * payment's status ("succeeded", "requires_source_action", or the reason it failed).
 */
@JsonClass(generateAdapter = true)
class PaymentResponse<E : Embeds>(
    embeds: E? = null,
    links: Links? = Links(),
    @Json(name = "status") var status: String = ""
) : SingleHal<E>(embeds, links) {

    /**
     * Write order is read order: embeds, links, then status.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(embeds, flags)
        parcel.writeParcelable(links, flags)
        parcel.writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentResponse<*>> = object : Parcelable.Creator<PaymentResponse<*>> {
            override fun createFromParcel(source: Parcel): PaymentResponse<*> = PaymentResponse<Embeds>(
                source.readParcelable(PaymentResponse::class.java.classLoader),
                source.readParcelable(PaymentResponse::class.java.classLoader),
                source.readString() as String
            )

            override fun newArray(size: Int): Array<PaymentResponse<*>?> = arrayOfNulls(size)
        }
    }
}
