/*
 * Converts TimetableLink to and from a JSON object with the keys href, direction and date.
 * fromJson reads each known key into a local, rejects an explicit JSON null, and records in a bit
 * mask which keys appeared. That mask goes to a constructor found by reflection, which applies
 * TimetableLink's defaults for the keys that were absent. toJson writes the three keys in a fixed
 * order and refuses a null value.
 */
package com.fensanix.features.lines.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.LocalDate

class TimetableLinkJsonAdapter(moshi: Moshi) : JsonAdapter<TimetableLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("href", "direction", "date")

    /**
     * Used for both href and direction, which are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "href")

    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
        emptySet(), "date")

    @Volatile
    private var constructorRef: Constructor<TimetableLink>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("TimetableLink").append(')') }

    override fun fromJson(reader: JsonReader): TimetableLink {
        var href: String? = null
        var direction: String? = null
        var date: LocalDate? = null
        // Bits 0, 1 and 2 stand for href, direction and date, and a bit left set makes the
        // constructor use that default. With all three keys, -1 ends as 0xfffffff8 (-8). With only
        // href it ends as -2, which gives direction "" and date LocalDate.now().
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    href = stringAdapter.fromJson(reader)
                    if (href == null) {
                        throw Util.unexpectedNull("href", "href", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    direction = stringAdapter.fromJson(reader)
                    if (direction == null) {
                        throw Util.unexpectedNull("direction", "direction", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    date = localDateAdapter.fromJson(reader)
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looked up once and cached in constructorRef. The parameter list must match
        // TimetableLink's constructor plus the Int mask and the marker, or getDeclaredConstructor
        // throws NoSuchMethodException.
        @Suppress("UNCHECKED_CAST") val localConstructor = constructorRef ?: TimetableLink::class.java.getDeclaredConstructor(String::class.java, String::class.java, LocalDate::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it }
        // No missing-key check is needed here: any local that is still null has its bit set, so
        // the constructor replaces it with the default.
        return localConstructor.newInstance(href, direction, date, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TimetableLink?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value.href)
        writer.name("direction")
        stringAdapter.toJson(writer, value.direction)
        writer.name("date")
        localDateAdapter.toJson(writer, value.date)
        writer.endObject()
    }
}
