/*
 * Reads and writes a nullable LocalDate as a JSON string: writing uses toString, the ISO
 * yyyy-MM-dd form, and reading passes the string to asLocalDate.
 */
package com.fensanix.framework.util.serialiser

import com.fensanix.framework.util.asLocalDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.LocalDate
import java.io.IOException

class LocalDateSerializer : JsonAdapter<LocalDate?>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LocalDate? {
        if (reader.peek() === JsonReader.Token.NULL) {
            // Consumes the null token so the reader moves past it before returning.
            reader.skipValue()
            return null
        }
        val dateString = reader.nextString()
        return dateString?.asLocalDate()
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        writer.value(value?.toString())
    }
}
