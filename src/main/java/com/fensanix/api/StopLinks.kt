/*
 * Holds a stop's links: the self link, optional visits and vehicles links, and a list of lines.
 * Moshi reads it from JSON and Android passes it through Parcels. writeToParcel and
 * createFromParcel must keep the same order: self, visits, vehicles, a line count, then each line.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable

import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StopLinks(
        @Json(name = "self")
        override var self: Link = Link(""),
        @Json(name = "visits")
        var visits: Link? = null,
        @Json(name = "vehicles")
        var vehicles: Link? = null,
        @Json(name = "transmodel:line")
        var lines: ArrayList<Line> = arrayListOf()
) : Links(self) {
    fun getHref(): String {
        return self.href
    }

    fun getVisitsHref(): String? {
        return visits?.href
    }

    fun getVehiclesHref(): String? {
        return vehicles?.href
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records each value's class and also accepts null, so missing visits or
        // vehicles links come back as null.
        parcel.writeParcelable(self, flags)
        parcel.writeParcelable(visits, flags)
        parcel.writeParcelable(vehicles, flags)
        parcel.writeInt(lines.size)
        for (line in lines) {
            parcel.writeParcelable(line, flags)
        }
    }

    class Creator : Parcelable.Creator<StopLinks> {
        override fun newArray(size: Int): Array<StopLinks?> {
            return kotlin.arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): StopLinks {
            // Each read uses this class's loader to resolve the Link and Line classes that
            // writeParcelable recorded.
            val self = parcel.readParcelable<Link>(StopLinks::class.java.classLoader)
            val visits = parcel.readParcelable<Link>(StopLinks::class.java.classLoader)
            val vehicles = parcel.readParcelable<Link>(StopLinks::class.java.classLoader)
            // The count written before the lines says how many entries to read, and it also sets
            // the list's initial capacity.
            val lineCount = parcel.readInt()
            val lines = ArrayList<Line?>(lineCount)
            for (i in 0 until lineCount) {
                lines.add(parcel.readParcelable(StopLinks::class.java.classLoader))
            }
            // self is written from a non-null property, so the assertion holds for parcels
            // produced by writeToParcel.
            return StopLinks(self!!, visits, vehicles, lines as ArrayList<Line>)
        }

    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
