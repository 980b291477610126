/*
 * Reads and writes DateRange as a JSON object with the keys start, end and time_range_display,
 * using one nullable string adapter for all three. Every property is nullable, so fromJson needs
 * no mask or reflection and calls the public constructor directly.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DateRangeJsonAdapter(moshi: Moshi) : JsonAdapter<DateRange>() {
    private val options = JsonReader.Options.of("start", "end", "time_range_display")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "start")

    override fun toString(): String = "GeneratedJsonAdapter(DateRange)"

    /**
     * Keys that are missing from the JSON, or that are JSON null, leave the matching field null.
     * Unknown keys are skipped. If a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): DateRange {
        var start: String? = null
        var end: String? = null
        var time_range_display: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> start = nullableStringAdapter.fromJson(reader)
                1 -> end = nullableStringAdapter.fromJson(reader)
                2 -> time_range_display = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return DateRange(
            start,
            end,
            time_range_display
        )
    }

    /**
     * Throws on a null DateRange, because wrapping with nullSafe is the way to write a JSON null.
     * Each value is written under its JSON key, so timeDisplay is stored as time_range_display.
     */
    override fun toJson(writer: JsonWriter, value: DateRange?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        nullableStringAdapter.toJson(writer, value.start)
        writer.name("end")
        nullableStringAdapter.toJson(writer, value.end)
        writer.name("time_range_display")
        nullableStringAdapter.toJson(writer, value.timeDisplay)
        writer.endObject()
    }
}
