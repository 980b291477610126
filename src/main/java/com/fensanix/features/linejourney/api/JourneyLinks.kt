/*
 * Holds a journey's line link and shapes link, mapped from JSON by Moshi and parcelled as two
 * nullable parcelables written and read in the same order.
 */
package com.fensanix.features.linejourney.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JourneyLinks(
    @Json(name = "transmodel:line") var line: Line? = null,
    @Json(name = "shapes") var shapes: Link? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(line, flags)
        dest.writeParcelable(shapes, flags)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<JourneyLinks> = object : Parcelable.Creator<JourneyLinks> {
            // Both reads use this class's loader to resolve the stored class names; the order,
            // line then shapes, must match writeToParcel, and a null written there reads back as
            // null.
            override fun createFromParcel(parcel: Parcel) = JourneyLinks(
                parcel.readParcelable(JourneyLinks::class.java.classLoader),
                parcel.readParcelable(JourneyLinks::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<JourneyLinks?> = arrayOfNulls(size)
        }
    }
}
