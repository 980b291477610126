/*
 * TicketerBarcode holds a ticket's identifiers, its validity start, a payload, a signature and a
 * list of time-bounded keys, and it moves through both JSON and Parcels. getCurrentKey picks the
 * key whose window covers the present moment. The Parcel form writes the scalar fields first, then
 * a key count followed by each key inline, and createFromParcel reads them back in that same
 * order.
 */
package com.fensanix.features.tickets.api

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
class TicketerBarcode(
        @Json(name = "provider") override var provider: String,
        @Json(name = "userId") var userId: String,
        @Json(name = "ticketId") var ticketId: String,
        @Json(name = "validFrom") var validFrom: DateTime = DateTime.now(),
        @Json(name = "payload") var payload: String,
        @Json(name = "signature") var signature: String,
        @Json(name = "keys") var keys: ArrayList<TicketerBarcodeKey> = arrayListOf(),
): UserTicketBarcode(provider), Parcelable {

    /**
     * Returns the first key, in list order, whose start is before now and whose end is after now;
     * returns null if the list is empty or no window covers the current instant.
     */
    fun getCurrentKey(): TicketerBarcodeKey? {
        for (key in this.keys) {
            if(key.start.isBeforeNow && key.end.isAfterNow) {
                return key
            }
        }
        return null
    }

    override fun generateBarcode(): Bitmap? {
        return null;
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeString(this.userId)
        parcel.writeString(this.ticketId)
        // validFrom goes through Java serialization and is cast back to DateTime when read.
        parcel.writeSerializable(this.validFrom)
        parcel.writeString(this.payload)
        parcel.writeString(this.signature)
        // The count tells createFromParcel how many keys follow; a count of 0 or less yields an
        // empty list.
        parcel.writeInt(this.keys.size)
        for (key in this.keys) {
            key.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<TicketerBarcode> {
        override fun createFromParcel(parcel: Parcel): TicketerBarcode {
            return TicketerBarcode(
                    provider = parcel.readString(),
                    userId = parcel.readString(),
                    ticketId = parcel.readString(),
                    validFrom = parcel.readSerializable() as DateTime,
                    payload = parcel.readString(),
                    signature = parcel.readString(),
                    keys = arrayListOf<TicketerBarcodeKey>().apply {
                        val keyCount = parcel.readInt();
                        if (keyCount > 0) {
                            for (i in 0 until keyCount) {
                                add(TicketerBarcodeKey.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<TicketerBarcode>(size)
    }
}
