/*
 * Parcels a nullable Date as one long of epoch milliseconds, with 0 standing for null, so a Date
 * at exactly 0 ms reads back as null.
 */
package com.fensanix.framework.util.parceler

import android.os.Parcel
import kotlinx.android.parcel.Parceler
import java.util.Date

object DateParceler : Parceler<Date?> {
    override fun create(parcel: Parcel): Date? {
        val epoch = parcel.readLong()
        if (epoch == 0L) return null
        return Date(epoch)
    }

    override fun Date?.write(parcel: Parcel, flags: Int) {
        parcel.writeLong(this?.time ?: 0L)
    }
}
