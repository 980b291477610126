/*
 * Holds one saved card read from JSON and passes it between screens as a Parcelable.
 * getDisplayString joins a brand label from brandName with the last four digits, the expiry month
 * and a two-digit year. isExpired compares the expiry with today's date. writeToParcel and CREATOR
 * must keep the same field order.
 */
package com.fensanix.features.cards.api

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.features.checkout.api.CardType
import com.fensanix.puffin.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.LocalDate

/**
 * A saved payment card. Its self link is the address it is deleted at.
 */
@JsonClass(generateAdapter = true)
open class PaymentMethodCard(
    @Json(name = "id") var id: String,
    @Json(name = "token") var token: String,
    @Json(name = "brand") var brand: CardType = CardType.UNKNOWN,
    @Json(name = "expiryMonth") var expiryMonth: Int,
    @Json(name = "expiryYear") var expiryYear: Int,
    @Json(name = "last4") var last4: String,
    @Json(name = "providerId") var paymentProvider: String,
    @Json(name = "_links") var links: Links = Links(),
) : Parcelable {

    /**
     * Computed from links on each read; it is not stored or parcelled separately.
     */
    val href: String
        get() = links.self.href

    /**
     * A card stays valid to the end of its expiry month.
     */
    open val isExpired: Boolean
        get() {
            val today = LocalDate.now()
            // If today is in month 3 of year Y, an expiry of 3/Y is still valid, 2/Y is expired,
            // and any month of year Y-1 is expired.
            return expiryYear < today.year || (expiryYear == today.year && expiryMonth < today.monthOfYear)
        }

    /**
     * expiryYear % 100 keeps the last two digits of the year for the format.
     */
    open fun getDisplayString(context: Context): CharSequence =
        context.getString(R.string.card_display_format, context.getString(brandName()), last4, expiryMonth, expiryYear % 100)

    /**
     * This when is an expression over an enum, so it must cover every CardType; a new constant
     * will not compile until it gets a label. GOOGLE reuses the googlepay button content
     * description.
     */
    private fun brandName(): Int = when (brand) {
        CardType.AMERICAN_EXPRESS -> R.string.card_type_amex
        CardType.DINERS_CLUB -> R.string.card_type_diners_club
        CardType.DISCOVER -> R.string.card_type_discover
        CardType.JCB -> R.string.card_type_jcb
        CardType.MASTERCARD -> R.string.card_type_mastercard
        CardType.VISA -> R.string.card_type_visa
        CardType.GOOGLE -> R.string.googlepay_button_content_description
        CardType.UNKNOWN -> R.string.card_type_unknown
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(token)
        // The brand is written by enum name and read back with valueOf, so both sides must use the
        // same constant names.
        parcel.writeString(brand.name)
        parcel.writeInt(expiryMonth)
        parcel.writeInt(expiryYear)
        parcel.writeString(last4)
        parcel.writeString(paymentProvider)
        // Links goes last; createFromParcel reads it last through Links.CREATOR.
        links.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodCard> {
        /**
         * Reads in the same order writeToParcel writes. A null string would throw at the as String
         * casts.
         */
        override fun createFromParcel(parcel: Parcel): PaymentMethodCard = PaymentMethodCard(
            id = parcel.readString() as String,
            token = parcel.readString() as String,
            brand = CardType.valueOf(parcel.readString() as String),
            expiryMonth = parcel.readInt(),
            expiryYear = parcel.readInt(),
            last4 = parcel.readString() as String,
            paymentProvider = parcel.readString() as String,
            links = Links.CREATOR.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<PaymentMethodCard?> = arrayOfNulls(size)
    }
}
