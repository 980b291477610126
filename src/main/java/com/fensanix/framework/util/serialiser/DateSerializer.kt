/*
 * Converts Date to and from a JSON string in a fixed pattern of date, T, time and a numeric zone
 * offset, parsed with the US locale.
 */
package com.fensanix.framework.util.serialiser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateSerializer : JsonAdapter<Date>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Date? {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe, so one
        // shared instance would need locking.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US) // ISO 8601 format

        var date: Date?

        try {
            date = if (reader.peek() === JsonReader.Token.NULL) {
                reader.nextNull<Date>()
            } else {
                formatter.parse(reader.nextString())
            }
        } catch (e: Exception) {
            // Any failure while reading, such as a string that does not match the pattern, is
            // printed and turns into null.
            e.printStackTrace()
            date = null
        }

        return date
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Date?) {
        // Null is written as JSON null; a Date is formatted in the formatter's default time zone.
        writer.value(value?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(it) })
    }
}
