/*
 * Parcels a nullable LocalDate as the millis of its start of day in the default zone, then
 * rebuilds it with LocalDate(long) in that zone; 0 stands for null.
 */
package com.fensanix.framework.util.parceler

import android.os.Parcel
import kotlinx.android.parcel.Parceler
import org.joda.time.LocalDate

object LocalDateParceler : Parceler<LocalDate?> {
    override fun create(parcel: Parcel): LocalDate? {
        val epoch = parcel.readLong()
        if (epoch == 0L) return null
        return LocalDate(epoch)
    }

    override fun LocalDate?.write(parcel: Parcel, flags: Int) {
        parcel.writeLong(this?.toDateTimeAtStartOfDay()?.millis ?: 0L)
    }
}
