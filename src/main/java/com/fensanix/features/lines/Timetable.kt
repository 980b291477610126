/*
 * Holds a timetable as a links part and an embedded part, exposes their lists through getters, and
 * parcels itself by writing the two parts back to back so that CREATOR can rebuild them in the
 * same order.
 */
package com.fensanix.features.lines

import com.fensanix.moose.util.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.features.linejourney.api.Journey
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Timetable classes represent the data structure of a Line; which is a collection of directions
 * each with waypoints linking to stops (plus other direction links), and journeys.
 */
@JsonClass(generateAdapter = true)
class Timetable(
        @Json(name = "_links")
        var links: TimetableLinks = TimetableLinks(),
        @Json(name = "_embedded")
        var embeds: TimetableEmbeds = TimetableEmbeds()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Timetable> = object : Parcelable.Creator<Timetable> {
            override fun createFromParcel(source: Parcel): Timetable {
                // Reads links before embeds, mirroring writeToParcel; swapping either side would
                // feed one part's bytes to the other part's reader.
                return Timetable(
                        parcelableCreator<TimetableLinks>().createFromParcel(source),
                        TimetableEmbeds.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<Timetable?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun getLineLinks(): ArrayList<Line> = links.lines

    fun getSwitch(): Link? = links.switch

    fun getDirection(): DirectionObject = embeds.direction

    fun getDirections(): ArrayList<DirectionObject> = links.directions

    /**
     * Returns the list object held in embeds, so changes made through it show up in this
     * timetable.
     */
    fun getWaypoints(): ArrayList<Waypoint> = embeds.waypoints

    fun getJourneys(): ArrayList<Journey> = embeds.journeys

    /**
     * True when either list is empty, not only when both are: 3 waypoints with 0 journeys already
     * counts as empty.
     */
    fun isEmpty(): Boolean = embeds.waypoints.isEmpty() || embeds.journeys.isEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        links.writeToParcel(dest, 0)
        embeds.writeToParcel(dest, 0)
    }
}
