package com.fensanix.features.watch.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.wearable.DataMap

/**
 * Lets Parcelable values travel in a wearable DataMap as raw byte arrays. The reader must use a
 * creator whose read order matches the writer's.
 */
object DataMapParcelableUtils {
    /**
     * Stores the marshalled bytes of [parcelable] in [dataMap] under [key],
     * replacing any existing value for the given key.
     */
    fun putParcelable(dataMap: DataMap, key: String, parcelable: Parcelable) {
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        // marshall() returns the parcel's full contents whatever the position, so rewinding is not
        // what makes the bytes complete.
        parcel.setDataPosition(0)
        dataMap.putByteArray(key, parcel.marshall())
        // Returns the parcel to the pool; it must not be touched after this.
        parcel.recycle()
    }

    /**
     * Rebuilds a parcelable stored with [putParcelable] using [creator],
     * or returns {@code null} if no byte array is stored under [key].
     */
    fun <T> getParcelable(dataMap: DataMap, key: String, creator: Parcelable.Creator<T>): T? {
        val byteArray = dataMap.getByteArray(key)
        if (byteArray != null) {
            val parcel = Parcel.obtain()
            parcel.unmarshall(byteArray, 0, byteArray.size)
            // unmarshall leaves the position at the end of the data, so reading must restart from
            // 0.
            parcel.setDataPosition(0)
            val createFromParcel = creator.createFromParcel(parcel)
            parcel.recycle()
            return createFromParcel
        }
        return null
    }
}
