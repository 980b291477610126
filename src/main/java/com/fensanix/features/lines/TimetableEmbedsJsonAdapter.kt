/*
 * Converts TimetableEmbeds to and from a JSON object with the keys "transmodel:direction",
 * "timetable:waypoint" and "timetable:journey". Each key is handled by its own Moshi adapter, and
 * the two lists use ArrayList types parameterised with their element class. fromJson gathers
 * whichever keys appear, marks each one as seen in a bit mask, and builds the object through the
 * Kotlin default-argument constructor, which is cached after the first reflective lookup. toJson
 * writes all three keys in a fixed order.
 */
package com.fensanix.features.lines

import com.fensanix.features.linejourney.api.Journey
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimetableEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<TimetableEmbeds>() {
    /**
     * These positions are the indexes that selectName returns and that the when branches in
     * fromJson match; reordering the names means reordering the branches and the mask bits too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("transmodel:direction",
            "timetable:waypoint", "timetable:journey")

    private val directionObjectAdapter: JsonAdapter<DirectionObject> =
            moshi.adapter<DirectionObject>(DirectionObject::class.java, emptySet(), "direction")

    private val arrayListOfWaypointAdapter: JsonAdapter<ArrayList<Waypoint>> =
            moshi.adapter<ArrayList<Waypoint>>(Types.newParameterizedType(ArrayList::
            class.java, Waypoint::class.java), emptySet(), "waypoints")

    private val arrayListOfJourneyAdapter: JsonAdapter<ArrayList<Journey>> =
            moshi.adapter<ArrayList<Journey>>(Types.newParameterizedType(ArrayList::
            class.java, Journey::class.java), emptySet(), "journeys")

    @Volatile
    private var constructorRef: Constructor<TimetableEmbeds>? = null

    override fun toString(): String = StringBuilder(37)
            .append("GeneratedJsonAdapter(").append("TimetableEmbeds")
            .append(')').toString()

    override fun fromJson(reader: JsonReader): TimetableEmbeds {
        var direction: DirectionObject? = null
        var waypoints: ArrayList<Waypoint>? = null
        var journeys: ArrayList<Journey>? = null

        // Bit 0 is direction, bit 1 waypoints and bit 2 journeys, and a set bit makes the
        // constructor use that parameter's default. If only "timetable:waypoint" is present, the
        // mask ends as -1 and 0xfffffffd, so direction and journeys take their defaults even
        // though null is passed for them.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    direction = directionObjectAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("direction",
                                    "transmodel:direction", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here throws instead of falling back to the default; only a
                    // missing key reaches the default.
                    waypoints = arrayListOfWaypointAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("waypoints", "timetable:waypoint",
                                    reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    journeys = arrayListOfJourneyAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("journeys", "timetable:journey",
                                    reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localConstructor: Constructor<TimetableEmbeds> = constructorRef ?:
        TimetableEmbeds::class.java.getDeclaredConstructor(DirectionObject::class.java,
                ArrayList::class.java, ArrayList::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                direction,
                waypoints,
                journeys,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: TimetableEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("transmodel:direction")
        directionObjectAdapter.toJson(writer, value.direction)
        writer.name("timetable:waypoint")
        arrayListOfWaypointAdapter.toJson(writer, value.waypoints)
        writer.name("timetable:journey")
        arrayListOfJourneyAdapter.toJson(writer, value.journeys)
        writer.endObject()
    }
}
