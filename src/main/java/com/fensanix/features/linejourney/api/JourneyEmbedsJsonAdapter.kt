/*
 * Converts JourneyEmbeds to and from JSON for Moshi. fromJson walks the object once, matches keys
 * against options by index and records in a bit mask which fields arrived. The reflected synthetic
 * constructor then fills in Kotlin defaults for the rest. toJson writes both keys in a fixed
 * order.
 */
package com.fensanix.features.linejourney.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JourneyEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<JourneyEmbeds>() {

    /**
     * Index 0 maps to visits and index 1 to line in fromJson's when branches, so this order must
     * match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timetable:visit",
            "transmodel:line")
    private val arrayListOfVisitAdapter: JsonAdapter<ArrayList<Visit>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Visit::class.java), emptySet(), "visits")
    private val nullableLineAdapter: JsonAdapter<Line?> = moshi.adapter(Line::class.java, emptySet(), "line")

    /**
     * Caches the reflected constructor; concurrent first calls may each look it up, but all of
     * them store an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<JourneyEmbeds>? = null

    /**
     * 35 is the exact length of "GeneratedJsonAdapter(JourneyEmbeds)": 21 + 13 + 1 characters.
     */
    override fun toString(): String = StringBuilder(35)
            .append("GeneratedJsonAdapter(").append("JourneyEmbeds").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): JourneyEmbeds {
        var visits: ArrayList<Visit>? = null
        var line: Line? = null

        reader.beginObject()
        // All bits start set and each parsed field clears its own bit. With only "transmodel:line"
        // present, the mask becomes -1 and 0xfffffffd, which is -3; bit 0 stays set, so visits
        // falls back to an empty list.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    visits = arrayListOfVisitAdapter.fromJson(reader)
                    // An explicit JSON null for visits is rejected with an error naming both the
                    // property and the key, whereas line accepts null.
                    if (visits == null) {
                        throw Util.unexpectedNull("visits", "timetable:visit", reader)
                    }
                    mask = mask and 0xfffffffeL.toInt()
                }
                1 -> {
                    line = nullableLineAdapter.fromJson(reader)
                    mask = mask and 0xfffffffdL.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields whose mask bit is still set get their defaults from the synthetic constructor
        val constructor: Constructor<JourneyEmbeds> = constructorRef
                ?: JourneyEmbeds::class.java.getDeclaredConstructor(
                        ArrayList::class.java, Line::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return constructor.newInstance(visits, line, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: JourneyEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timetable:visit")
        arrayListOfVisitAdapter.toJson(writer, value.visits)
        writer.name("transmodel:line")
        nullableLineAdapter.toJson(writer, value.line)
        writer.endObject()
    }
}
