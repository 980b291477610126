/*
 * Converts LinesDateLink to and from a JSON object with the keys href, title, description and
 * date, handing each value to an adapter taken from the Moshi instance. Reading gathers the fields
 * into locals and records in a bit mask which optional ones appeared. It then builds the object
 * through a constructor found by reflection that takes that mask. Writing emits all four keys in a
 * fixed order, and only the cached constructor is kept between calls.
 */
package com.fensanix.features.lines.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.LocalDate

class LinesDateLinkJsonAdapter(moshi: Moshi) : JsonAdapter<LinesDateLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("href", "title", "description",
        "date")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "href")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java,
        emptySet(), "date")

    @Volatile
    private var constructorRef: Constructor<LinesDateLink>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("LinesDateLink").append(')') }

    override fun fromJson(reader: JsonReader): LinesDateLink {
        var href: String? = null
        var title: String? = null
        var description: String? = null
        var date: LocalDate? = null
        // Starts with every bit set, and a set bit asks the constructor to use that parameter's
        // default. Reading only a title clears bit 1: -1 and 0xfffffffd gives -3, so description
        // keeps its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    href = stringAdapter.fromJson(reader)
                    if (href == null) {
                        throw Util.unexpectedNull("href", "href", reader)
                    }
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    date = nullableLocalDateAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST") val localConstructor = constructorRef ?: LinesDateLink::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, LocalDate::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it }
        // A missing href fails here, while a JSON null for it already failed inside the loop; the
        // trailing null fills the constructor's marker parameter.
        return localConstructor.newInstance(href ?: throw Util.missingProperty("href", "href", reader), title, description, date, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LinesDateLink?) {
        // Null values are refused rather than written; wrapping this adapter with nullSafe() lets
        // it accept them.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value.href)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("date")
        nullableLocalDateAdapter.toJson(writer, value.date)
        writer.endObject()
    }
}
