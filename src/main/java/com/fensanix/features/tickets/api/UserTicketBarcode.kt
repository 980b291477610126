/*
 * Base type for a ticket barcode: each subclass supplies the provider string and renders the
 * barcode as a Bitmap, or null.
 */
package com.fensanix.features.tickets.api

import android.graphics.Bitmap
import android.os.Parcelable
import com.squareup.moshi.Json

abstract class UserTicketBarcode(
    @Json(name = "provider") open var provider: String
) : Parcelable {
    abstract fun generateBarcode(): Bitmap?
}
