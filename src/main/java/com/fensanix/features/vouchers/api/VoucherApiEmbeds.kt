/*
 * Wraps the list of vouchers found under the embedded voucher key. In a Parcel it is stored as a
 * count followed by each voucher's fields written inline.
 */
package com.fensanix.features.vouchers.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VoucherApiEmbeds constructor(@Json(name = "voucher") val voucher: ArrayList<Voucher> = ArrayList()) :
    Embeds() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(voucher.size)
        voucher.forEach { it.writeToParcel(dest, 0) }
    }

    companion object CREATOR : Parcelable.Creator<VoucherApiEmbeds> {
        /**
         * Reads count vouchers in the order they were written. A count of 0 gives an empty list,
         * since 0 downTo 1 is empty.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { count ->
            VoucherApiEmbeds(
                ArrayList<Voucher>(count).apply {
                    (count downTo 1).forEach { add(Voucher.CREATOR.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<VoucherApiEmbeds?> = arrayOfNulls(size)
    }
}
