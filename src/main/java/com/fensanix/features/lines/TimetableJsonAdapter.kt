/*
 * Converts Timetable to and from a JSON object with "_links" and "_embedded" keys, handing each to
 * the adapter Moshi supplies for TimetableLinks and TimetableEmbeds. fromJson skips unknown keys,
 * rejects explicit nulls and records which keys it saw in a bit mask. It then calls the Kotlin
 * default-argument constructor, found once by reflection, so an absent key gets the
 * default-constructed part. toJson writes both keys every time.
 */
package com.fensanix.features.lines

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimetableJsonAdapter(moshi: Moshi) : JsonAdapter<Timetable>() {
    private val options: JsonReader.Options = JsonReader.Options.of("_links",
            "_embedded")

    private val timetableLinksAdapter: JsonAdapter<TimetableLinks> =
            moshi.adapter<TimetableLinks>(TimetableLinks::class.java, emptySet(), "links")

    private val timetableEmbedsAdapter: JsonAdapter<TimetableEmbeds> =
            moshi.adapter<TimetableEmbeds>(TimetableEmbeds::class.java, emptySet(), "embeds")

    @Volatile
    private var constructorRef: Constructor<Timetable>? = null

    /**
     * Capacity 31 matches the result's length: 21 characters for the prefix, 9 for the name and 1
     * for the closing bracket.
     */
    override fun toString(): String = StringBuilder(31)
            .append("GeneratedJsonAdapter(").append("Timetable").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): Timetable {
        var links: TimetableLinks? = null
        var embeds: TimetableEmbeds? = null

        // Reading "_links" clears bit 0 and "_embedded" clears bit 1. A body with only "_embedded"
        // ends at -1 and 0xfffffffd, leaving bit 0 set, so links comes from TimetableLinks()
        // inside the constructor.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    links = timetableLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
                            "_links", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    embeds = timetableEmbedsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("embeds",
                            "_embedded", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localConstructor: Constructor<Timetable> = constructorRef ?:
        Timetable::class.java.getDeclaredConstructor(TimetableLinks::class.java,
                TimetableEmbeds::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                links,
                embeds,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Timetable?) {
        // A null Timetable is rejected here; callers that allow one must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("_links")
        timetableLinksAdapter.toJson(writer, value.links)
        writer.name("_embedded")
        timetableEmbedsAdapter.toJson(writer, value.embeds)
        writer.endObject()
    }
}
