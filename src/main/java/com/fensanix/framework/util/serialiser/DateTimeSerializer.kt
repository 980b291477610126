/*
 * Reads and writes a nullable DateTime as a JSON string, using asDateTime and asApiString for the
 * text form.
 */
package com.fensanix.framework.util.serialiser

import com.fensanix.framework.util.asApiString
import com.fensanix.framework.util.asDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.DateTime
import java.io.IOException

class DateTimeSerializer : JsonAdapter<DateTime?>() {
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader) : DateTime? {
        if (reader.peek() === JsonReader.Token.NULL) {
            // The null token must be consumed before returning, or the reader would still sit on
            // it and the next read in the enclosing object would fail.
            reader.skipValue()
            return null
        }
        val apiString = reader.nextString()
        return apiString?.asDateTime()
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DateTime?) {
        // A null value is written as JSON null; others in the format fromJson reads.
        writer.value(value?.asApiString())
    }
}
