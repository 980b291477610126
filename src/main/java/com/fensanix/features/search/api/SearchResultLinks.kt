/*
 * Holds the optional stop embedded under the JSON key "naptan:stop". It parcels that stop behind
 * an int flag: 1 followed by the stop's own fields, or just 0 when there is no stop.
 * createFromParcel reads the flag first and rebuilds the stop only when the flag is non-zero.
 */
package com.fensanix.features.search.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Stop
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchResultLinks(
        @Json(name = "naptan:stop") var stop: Stop? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            stop?.also {
                // The flag is written first, so the reader knows whether stop data follows in the
                // same Parcel.
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<SearchResultLinks> {
        override fun createFromParcel(source: Parcel): SearchResultLinks = SearchResultLinks(
            source.readInt().takeIf { it != 0 }?.run { Stop.CREATOR.createFromParcel(source) }
        )

        override fun newArray(size: Int): Array<SearchResultLinks?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultLinks> = Creator()
    }
}
