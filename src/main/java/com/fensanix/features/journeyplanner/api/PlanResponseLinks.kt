/*
 * Holds the self, earlier and later links of a plan response, read from JSON keys of the same
 * names and passed through Android parcels. The parcel order is self, earlier, later.
 * createFromParcel reads them back in that order as positional constructor arguments, so
 * reordering either side mismatches the fields.
 */
package com.fensanix.features.journeyplanner.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PlanResponseLinks (

    @Json(name = "self")
    override var self: Link = Link(""),

    @Json(name = "earlier")
    var earlier: Link? = null,

    @Json(name = "later")
    var later: Link? = null

) : Links(self) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(self, flags)
        parcel.writeParcelable(earlier, flags)
        parcel.writeParcelable(later, flags)
    }

    companion object CREATOR : Parcelable.Creator<PlanResponseLinks> {
        /**
         * Each read uses this class's loader to resolve the stored Link class.
         */
        override fun createFromParcel(parcel: Parcel): PlanResponseLinks {
            return PlanResponseLinks(
                parcel.readParcelable(PlanResponseLinks::class.java.classLoader),
                parcel.readParcelable(PlanResponseLinks::class.java.classLoader),
                parcel.readParcelable(PlanResponseLinks::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PlanResponseLinks?> {
            return arrayOfNulls(size)
        }
    }
}
