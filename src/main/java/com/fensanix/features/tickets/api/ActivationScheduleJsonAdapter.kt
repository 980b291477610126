/*
 * Reads and writes ActivationSchedule as a JSON object with a single "description" field. The
 * string value goes through a Moshi string adapter that is built once when this adapter is
 * constructed. fromJson builds the instance only after the object closes, so a missing or null
 * description fails with a Moshi data exception instead of giving a half-built object.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivationScheduleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivationSchedule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "description")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ActivationSchedule").append(')')
    }

    override fun fromJson(reader: JsonReader): ActivationSchedule {
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "description" and -1 for any other name. If the description
            // key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> description = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("description", "description", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ActivationSchedule(
            description = description ?: throw Util.missingProperty("description", "description",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivationSchedule?) {
        // Null is rejected here rather than written as JSON null, so callers with nullable values
        // need the adapter wrapped in nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
