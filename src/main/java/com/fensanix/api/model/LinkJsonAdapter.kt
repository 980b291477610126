/*
 * Converts Link to and from JSON with Moshi. fromJson collects the five fields and records in a
 * bit mask which optional ones the JSON supplied. It then builds the object through Link's
 * defaults constructor, so absent fields get their Kotlin defaults. That constructor is found by
 * reflection once and cached in constructorRef.
 */
package com.fensanix.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkJsonAdapter(moshi: Moshi) : JsonAdapter<Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("href", "name", "title",
            "description", "templated")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "href")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "templated")

    @Volatile
    private var constructorRef: Constructor<Link>? = null

    override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(").append("Link").append(')') }

    override fun fromJson(reader: JsonReader): Link {
        var href: String? = null
        var name: String? = null
        var title: String? = null
        var description: String? = null
        var templated: Boolean = false
        // All bits set means every optional parameter takes its default, and each field that is
        // read clears its bit. For example, JSON with only href and title leaves -1 with bit 2
        // cleared, so name and description become "" and templated becomes false.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // href
                    href = stringAdapter.fromJson(reader)
                    if (href == null) {
                        throw Util.unexpectedNull("href", "href", reader)
                    }

                }

                1 -> {
                    // name
                    name = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the Link as null rather than the default "".
                    mask = mask and 4294967293L.toInt()
                }

                2 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294967291L.toInt()
                }

                3 -> { // description
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294967287L.toInt()
                }


                4 -> {
                    // templated
                    val _templated = booleanAdapter.fromJson(reader)
                    if (_templated == null) {
                        throw Util.unexpectedNull("templated", "templated", reader)
                    }
                    templated = _templated
                    mask = mask and 4294967279L.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        // Two threads may both look the constructor up before either caches it; both find the same
        // constructor, so the extra lookup only costs time.
        if (localConstructor == null) {
            // The trailing Int and marker parameters select Kotlin's defaults constructor. Bit 0
            // for href stays set, but href has no default to apply.
            localConstructor = Link::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,String::class.java,String::class.java,
                    Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }

        // A JSON object without href throws here. When templated is absent it is passed as false,
        // but its bit is still set in the mask, so the default applies anyway.
        return localConstructor!!.newInstance(href ?: throw Util.missingProperty("href", "href", reader), name, title, description, templated, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Link?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value.href)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer,value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer,value.description)
        writer.name("templated")
        booleanAdapter.toJson(writer, value.templated)
        writer.endObject()
    }
}
