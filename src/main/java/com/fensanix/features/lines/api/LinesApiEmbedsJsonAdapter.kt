/*
 * Reads and writes LinesApiEmbeds as a JSON object whose only recognised key is "transmodel:line",
 * holding an array of lines that a Moshi adapter for ArrayList<Line> handles. Other keys are
 * skipped while reading.
 */
package com.fensanix.features.lines.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LinesApiEmbedsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LinesApiEmbeds>() {

    private val options: JsonReader.Options = JsonReader.Options.of("transmodel:line")

    private val arrayListOfLineAdapter: JsonAdapter<ArrayList<Line>> = moshi.adapter<ArrayList<Line>>(
            Types.newParameterizedType(ArrayList::class.java, Line::class.java),
            emptySet(), "lines"
    )

    override fun toString(): String = "GeneratedJsonAdapter(LinesApiEmbeds)"

    override fun fromJson(reader: JsonReader): LinesApiEmbeds {
        var lines: ArrayList<Line>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for the array throws, but a missing key is allowed: lines stays
                // null and the object gets an empty list, so {} yields zero lines.
                0 -> lines = arrayListOfLineAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lines", "transmodel:line",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LinesApiEmbeds(
                lines = lines ?: arrayListOf()
        )
    }

    override fun toJson(writer: JsonWriter, value: LinesApiEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("transmodel:line")
        // The list is always written, so an empty list becomes an empty JSON array rather than a
        // missing key.
        arrayListOfLineAdapter.toJson(writer, value.lines)
        writer.endObject()
    }
}
