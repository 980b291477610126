/*
 * Holds the links of a line, read from JSON through Moshi field annotations, and flattens them
 * into an Android Parcel. writeToParcel and createFromParcel must agree on one order: self, then a
 * presence flag with the timetable fields written inline, then vehicles and shapes, then a count
 * followed by each Line.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LineLinks(
    @field:Json(name = "self")
    override var self: Link = Link(""),

    @field:Json(name = "timetable")
    var timetable: TimetableLink? = null,

    @field:Json(name = "vehicles")
    var vehicles: Link? = null,

    @field:Json(name = "shapes")
    var shapes: Link? = null,

    @field:Json(name = "transmodel:line")
    var lines: ArrayList<Line> = arrayListOf()
) : Links(self) {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later read.
     */
    companion object CREATOR : Parcelable.Creator<LineLinks> {
        override fun createFromParcel(parcel: Parcel) = LineLinks(
            parcel.readParcelable<Link>(LineLinks::class.java.classLoader)!!,
            if (parcel.readInt() != 0) {
                TimetableLink.CREATOR.createFromParcel(parcel) as TimetableLink
            } else null,
            parcel.readParcelable<Link>(LineLinks::class.java.classLoader),
            parcel.readParcelable<Link>(LineLinks::class.java.classLoader),
            parcel.readInt().let { count ->
                ArrayList<Line>(count).apply {
                    // Example: a written count of 3 reads three Lines; a null entry would throw at
                    // the !!.
                    repeat(count) {
                        this@apply.add(parcel.readParcelable<Line>(LineLinks::class.java.classLoader)!!)
                    }
                }
            }
        )

        override fun newArray(size: Int): Array<LineLinks?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(self, flags)

        val timetableFlag: Int = if (timetable != null) 1 else 0
        parcel.writeInt(timetableFlag)
        timetable?.writeToParcel(parcel, 0)

        parcel.writeParcelable(vehicles, flags)
        parcel.writeParcelable(shapes, flags)

        // Writing the size first lets createFromParcel presize the list and know how many entries
        // to read.
        parcel.writeInt(lines.size)
        lines.forEach {
            parcel.writeParcelable(it, flags)
        }
    }
}
