/*
 * Reads and writes ConfigApi as JSON without reflecting over its properties. fromJson matches
 * names against a fixed option list and decodes both values with one ConfigString adapter. It
 * tracks in a bit mask which defaulted parameters were seen, then builds the object through the
 * constructor that takes that mask. toJson always writes both fields.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ConfigApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigApi>() {
    private val options: JsonReader.Options = JsonReader.Options.of("feedbackUrl", "websiteUrl")
    private val configStringAdapter: JsonAdapter<ConfigString> =
            moshi.adapter<ConfigString>(ConfigString::class.java, emptySet(),
            "feedbackUrl")

    @Volatile
    private var constructorRef: Constructor<ConfigApi>? = null

    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("ConfigApi").append(')')
        }

    override fun fromJson(reader: JsonReader): ConfigApi {
        var feedbackUrl: ConfigString? = null
        var websiteUrl: ConfigString? = null
        // Every bit starts set, meaning "use the default"; bit 1 belongs to websiteUrl.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the field's index in options, or -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> feedbackUrl = configStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("feedbackUrl", "feedbackUrl", reader)
                1 -> {
                    websiteUrl = configStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("websiteUrl", "websiteUrl", reader)
                    // Clearing bit 1 (mask becomes -3) tells the constructor to keep the parsed
                    // websiteUrl. When the key is absent, the bit stays set and the null passed
                    // below is replaced by the default.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The reflective constructor lookup is cached in constructorRef after first use.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ConfigApi> = constructorRef ?: ConfigApi::class.java.
                getDeclaredConstructor(ConfigString::class.java, ConfigString::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it }
        // A missing feedbackUrl is reported only here, after the whole object has been read.
        return localConstructor.newInstance(
                feedbackUrl ?: throw Util.missingProperty("feedbackUrl", "feedbackUrl", reader),
                websiteUrl,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: ConfigApi?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feedbackUrl")
        configStringAdapter.toJson(writer, value.feedbackUrl)
        writer.name("websiteUrl")
        configStringAdapter.toJson(writer, value.websiteUrl)
        writer.endObject()
    }
}
