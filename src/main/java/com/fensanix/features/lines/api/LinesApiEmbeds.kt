/*
 * Holds the line list embedded in an API response under the key "transmodel:line" and carries it
 * across Android parcels. The parcel form is the list size followed by each line as a parcelable,
 * and the private constructor reads them back in that order.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LinesApiEmbeds(
        @Json(name = "transmodel:line")
        var lines: ArrayList<Line> = arrayListOf()
): Embeds() {
    //region Parcelable Implementation
    private constructor(parcel: Parcel): this(
            ArrayList<Line>().apply {
                val size = parcel.readInt()
                repeat(size) {
                    add(parcel.readParcelable(LinesApiEmbeds::class.java.classLoader))
                }
            }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count comes first so the reading constructor knows how many entries to read back.
        dest.writeInt(lines.size)
        for (line in lines) {
            dest.writeParcelable(line, flags)
        }
    }
    //endregion

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<LinesApiEmbeds>{
            override fun createFromParcel(parcel: Parcel): LinesApiEmbeds = LinesApiEmbeds(parcel)
            override fun newArray(size: Int): Array<LinesApiEmbeds?> = arrayOfNulls(size)
        }
    }
}
