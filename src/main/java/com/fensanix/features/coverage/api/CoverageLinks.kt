/*
 * Holds a coverage's "self" and "area" links, which Moshi fills from JSON and which Android can
 * pass between components as a Parcelable. writeToParcel writes self and then area, and CREATOR
 * reads them back in that same order. On the way back in, self must be present and area may be
 * null.
 */
package com.fensanix.features.coverage.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CoverageLinks (
        @Json(name = "self")
        var self: Link = Link(""),

        @Json(name = "area")
        var area: Link? = null

    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(self, flags)
            dest.writeParcelable(area, flags)
        }

        companion object CREATOR : Parcelable.Creator<CoverageLinks> {
            override fun createFromParcel(parcel: Parcel): CoverageLinks {
                // Both reads use this class's class loader because writeParcelable stored each
                // Link with its class name; the !! makes a missing self fail right here.
                return CoverageLinks(
                    self = parcel.readParcelable(CoverageLinks::class.java.classLoader)!!,
                    area = parcel.readParcelable(CoverageLinks::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<CoverageLinks?> {
                return arrayOfNulls(size)
            }
        }
    }
