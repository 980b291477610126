/*
 * Carries the embedded direction, waypoints and journeys of a timetable, read from JSON under
 * namespaced keys and parcelled field by field.
 */
package com.fensanix.features.lines

import com.fensanix.moose.util.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.linejourney.api.Journey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so a JSON object missing any key still builds, with a default
 * direction or an empty list in its place.
 */
@JsonClass(generateAdapter = true)
class TimetableEmbeds (
        @Json(name = "transmodel:direction")
        var direction: DirectionObject = DirectionObject(),
        @Json(name = "timetable:waypoint")
        var waypoints: ArrayList<Waypoint> = ArrayList(),
        @Json(name = "timetable:journey")
        var journeys: ArrayList<Journey> = ArrayList()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimetableEmbeds> = object : Parcelable.Creator<TimetableEmbeds> {
            override fun createFromParcel(source: Parcel): TimetableEmbeds {
                return TimetableEmbeds(
                        parcelableCreator<DirectionObject>().createFromParcel(source),
                        ArrayList<Waypoint>().apply {
                            // The count written first decides how many items to read; 0, or any
                            // negative value, leaves the list empty.
                            repeat(source.readInt()) {
                                add(parcelableCreator<Waypoint>().createFromParcel(source)) }
                        },
                        ArrayList<Journey>().apply {
                            repeat(source.readInt()) {
                                add(Journey.CREATOR.createFromParcel(source)) }
                        })
            }

            override fun newArray(size: Int): Array<TimetableEmbeds?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * The layout is direction, waypoint count, each waypoint, journey count, each journey. For 2
     * waypoints and 1 journey that is direction, 2, two waypoints, 1, one journey, and CREATOR
     * reads exactly that sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        direction.writeToParcel(dest, 0)
        dest.writeInt(waypoints.size)
        waypoints.forEach { waypoint -> waypoint.writeToParcel(dest, 0) }
        dest.writeInt(journeys.size)
        journeys.forEach { journey -> journey.writeToParcel(dest, 0) }
    }
}
