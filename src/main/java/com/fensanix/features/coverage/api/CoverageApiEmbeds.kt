/*
 * Wraps the embedded list of Coverage entries for JSON and parcels. The parcel holds the entry
 * count followed by each Coverage written inline, and an empty list writes only a count of zero.
 */
package com.fensanix.features.coverage.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CoverageApiEmbeds(
        @Json(name="coverage")
        var coverage: ArrayList<Coverage> = arrayListOf()
) : Embeds() {
    /**
     * Each entry uses Coverage's own layout, so any change to Coverage.writeToParcel changes this
     * format as well.
     */
    override fun writeToParcel(p: Parcel, flags: Int) = with(p) {
        val size = coverage.size
        writeInt(size)
        for(i in 0 until size) {
            coverage[i].writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoverageApiEmbeds> {
            override fun createFromParcel(source: Parcel): CoverageApiEmbeds {
                return CoverageApiEmbeds(with(source) {
                    // The count written by writeToParcel decides how many inline Coverage records
                    // are read, so both sides must agree on every entry's layout.
                    val size = readInt()
                    val arr = arrayListOf<Coverage>()
                    for (i in 0 until size) {
                        arr.add(Coverage.CREATOR.createFromParcel(source))
                    }
                    arr
                })
            }
            override fun newArray(size: Int): Array<CoverageApiEmbeds?> = arrayOfNulls(size)
        }
    }
}
