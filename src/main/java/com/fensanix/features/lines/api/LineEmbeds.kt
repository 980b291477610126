/*
 * Holds an optional operator and brand embedded in a line, read from JSON and written to Android
 * parcels. Each field is parcelled as a 1/0 presence flag followed, when 1, by the object itself.
 * Creator reads them back in the same operator-then-brand order.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LineEmbeds(
        @Json(name = "transmodel:operator")
        var operator: LineOperator? = null,
        @Json(name = "brand")
        var brand: LineBrand? = null
) : Embeds(){

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<LineEmbeds?> {
        override fun createFromParcel(`in`: Parcel): LineEmbeds {
            // Kotlin evaluates these arguments left to right, so the operator's flag and body are
            // read before the brand's, matching writeToParcel.
            return LineEmbeds(
                if(`in`.readInt() != 0) LineOperator.CREATOR.createFromParcel(`in`) else null,
                if(`in`.readInt() != 0) LineBrand.CREATOR.createFromParcel(`in`) else null
            )
        }

        override fun newArray(size: Int): Array<LineEmbeds?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = with(parcel) {
        if(operator != null) {
            writeInt(1)
            operator?.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }

        if(brand != null) {
            writeInt(1)
            brand?.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }


}
