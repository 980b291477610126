/*
 * Carries an optional gift recipient as a JSON body for Moshi that can also travel in an Android
 * Parcel. In the Parcel, a presence flag comes first and the recipient's own fields follow.
 */
package com.fensanix.features.vouchers.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.checkout.api.Recipient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TicketGiftBody constructor(@Json(name = "recipient") var recipient: Recipient? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads this flag first. 0 means null and nothing follows; any other
        // value makes Recipient.CREATOR read the next fields.
        if (recipient != null) {
            dest.writeInt(1)
            recipient!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<TicketGiftBody> {
        override fun createFromParcel(parcel: Parcel): TicketGiftBody = TicketGiftBody(
            if (parcel.readInt() != 0) Recipient.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<TicketGiftBody?> = arrayOfNulls(size)
    }

}
