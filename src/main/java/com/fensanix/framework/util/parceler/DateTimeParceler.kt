/*
 * Parcels a nullable DateTime as its epoch milliseconds, with 0 meaning null; the zone is not
 * written, so create rebuilds the value in the default zone.
 */
package com.fensanix.framework.util.parceler

import android.os.Parcel
import kotlinx.android.parcel.Parceler
import org.joda.time.DateTime

object DateTimeParceler : Parceler<DateTime?> {
    override fun create(parcel: Parcel): DateTime? {
        val epoch = parcel.readLong()
        if (epoch == 0L) return null
        return DateTime(epoch)
    }

    override fun DateTime?.write(parcel: Parcel, flags: Int) {
        parcel.writeLong(this?.millis ?: 0L)
    }
}
