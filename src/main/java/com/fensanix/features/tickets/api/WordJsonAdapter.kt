/*
 * Reads and writes Word as a JSON object with the keys "start", "end" and "word". It hands both
 * times to one DateTime adapter and the text to a String adapter. All three keys are required:
 * fromJson collects them in any order and skips unknown keys, and only after the object closes
 * does it check that each key was seen.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

class WordJsonAdapter(moshi: Moshi) : JsonAdapter<Word>() {
    private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
        emptySet(), "start")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "word")


    private val options: JsonReader.Options = JsonReader.Options.of(
        "start", "end", "word")

    override fun toString(): String = "GeneratedJsonAdapter(Word)"

    override fun fromJson(reader: JsonReader): Word {
        var start: DateTime? = null
        var end: DateTime? = null
        var word: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null fails here with unexpectedNull, and a duplicate
                // key replaces the earlier value.
                0 -> start = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
                        "start", reader)
                1 -> end = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end",
                        "end", reader)
                2 -> word = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word",
                        "word", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }

        }
        reader.endObject()
        // A key missing from the object fails here with missingProperty, naming the first absent
        // key in start, end, word order.
        return Word(
                start ?: throw Util.missingProperty("start", "start", reader),
                end ?: throw Util.missingProperty("end", "end", reader),
                word ?: throw Util.missingProperty("word", "word", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Word?) {
        // Null input is rejected here; wrapping this adapter with nullSafe() writes JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        dateTimeAdapter.toJson(writer, value.start)
        writer.name("end")
        dateTimeAdapter.toJson(writer, value.end)
        writer.name("word")
        stringAdapter.toJson(writer, value.word)
        writer.endObject()
    }

}
