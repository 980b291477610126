/*
 * Models a purchased voucher that Moshi parses from JSON and that is passed between Android
 * components as a Parcel. writeToParcel and createFromParcel must handle the eight fields in the
 * same order and encoding. That encoding mixes plain strings, Java serialisation, a date helper, a
 * presence flag and nested parcelables.
 */
package com.fensanix.features.vouchers.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.features.checkout.api.Recipient
import com.fensanix.framework.util.parceler.DateTimeParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
class Voucher constructor(
    @Json(name = "code") val code: String = "",
    @Json(name = "purchaseDate") val purchaseDate: DateTime = DateTime.now(),
    @Json(name = "purchasedBy") val purchasedBy: String? = "",
    @Json(name = "claimedBy") val claimedBy: String? = null,
    @Json(name = "claimedDate") val claimedDate: DateTime? = null,
    @Json(name = "recipient") val recipient: Recipient? = null,
    @Json(name = "_embedded") val embeds: VoucherEmbeds = VoucherEmbeds(),
    @Json(name = "_links") val links: Links = Links()

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        // Joda DateTime is Serializable, so it is written with Java serialisation and cast back
        // after readSerializable.
        dest.writeSerializable(purchaseDate)
        dest.writeString(purchasedBy)
        dest.writeString(claimedBy)
        with(DateTimeParceler) { claimedDate.write(dest, flags) }
        if (recipient != null) {
            dest.writeInt(1)
            recipient.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // embeds is non-null, so it is written inline without a flag and read back directly by
        // VoucherEmbeds.CREATOR.
        embeds.writeToParcel(dest, 0)
        dest.writeParcelable(links, flags)
    }

    companion object CREATOR : Parcelable.Creator<Voucher> {
        /**
         * The !! on code and links holds because both are non-null properties, so the values
         * written for them are never null.
         */
        override fun createFromParcel(parcel: Parcel): Voucher = Voucher(
            parcel.readString()!!,
            parcel.readSerializable() as DateTime,
            parcel.readString(),
            parcel.readString(),
            DateTimeParceler.create(parcel),
            if (parcel.readInt() != 0) Recipient.CREATOR.createFromParcel(parcel) else null,
            VoucherEmbeds.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(Voucher::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<Voucher?> = arrayOfNulls(size)
    }
}
