/*
 * Reads and writes WhatsOnLocalDate as a JSON object with the single key value and hands the date
 * itself to whatever LocalDate adapter the given Moshi instance resolves. Because there are no
 * defaulted parameters, it needs no mask and calls the constructor directly.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.LocalDate

class WhatsOnLocalDateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WhatsOnLocalDate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
            emptySet(), "localDate")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WhatsOnLocalDate").append(')')
    }

    override fun fromJson(reader: JsonReader): WhatsOnLocalDate {
        var localDate: LocalDate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped, so extra fields in the payload do not fail
                    // parsing.
                    reader.skipValue()
                }
                // An explicit null fails here with unexpectedNull, a missing key fails below with
                // missingProperty, and a repeated key keeps the last value read.
                0 -> localDate = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localDate", "value", reader)
            }
        }
        reader.endObject()
        return WhatsOnLocalDate(
            localDate ?: throw Util.missingProperty("localDate", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WhatsOnLocalDate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        localDateAdapter.toJson(writer, value.localDate)
        writer.endObject()
    }
}
