/*
 * Holds the optional top-up and ticket embedded in a voucher. Moshi parses it from JSON, and it is
 * stored in a Parcel with two different null encodings that the creator must mirror in the same
 * order.
 */
package com.fensanix.features.vouchers.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.UserTicket
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VoucherEmbeds constructor(
    @Json(name = "topup") var topup: Topup? = null,
    @Json(name = "ticket") var ticket: UserTicket? = null
) : Embeds() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
       if(topup != null) {
            dest.writeInt(1)
            topup!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // writeParcelable records the class name and accepts null. readParcelable therefore needs
        // a class loader to rebuild ticket, and it returns null when none was written.
        dest.writeParcelable(ticket, flags)
    }

    companion object CREATOR : Parcelable.Creator<VoucherEmbeds> {
        override fun createFromParcel(parcel: Parcel) = VoucherEmbeds(
            if(parcel.readInt() != 0) {
                Topup.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            parcel.readParcelable(VoucherEmbeds::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<VoucherEmbeds?> = arrayOfNulls(size)
    }

}
