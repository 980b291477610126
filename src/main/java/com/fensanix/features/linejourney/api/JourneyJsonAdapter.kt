/*
 * Converts Journey to and from JSON for Moshi, handing the "_links" and "_embedded" objects to the
 * JourneyLinks and JourneyEmbeds adapters. Keys that are present clear bits in a mask, and the
 * synthetic constructor supplies defaults for absent ones. An empty object {} therefore yields a
 * Journey holding a fresh JourneyLinks and JourneyEmbeds.
 */
package com.fensanix.features.linejourney.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JourneyJsonAdapter(moshi: Moshi) : JsonAdapter<Journey>() {

    private val options: JsonReader.Options = JsonReader.Options.of("_links", "_embedded")
    private val journeyLinksAdapter: JsonAdapter<JourneyLinks> =
            moshi.adapter(JourneyLinks::class.java, emptySet(), "links")
    private val journeyEmbedsAdapter: JsonAdapter<JourneyEmbeds> =
            moshi.adapter(JourneyEmbeds::class.java, emptySet(), "embeds")

    @Volatile
    private var constructorRef: Constructor<Journey>? = null

    /**
     * 29 is the length of "GeneratedJsonAdapter(Journey)": 21 + 7 + 1.
     */
    override fun toString(): String = StringBuilder(29)
            .append("GeneratedJsonAdapter(").append("Journey").append(')').toString()

    override fun fromJson(reader: JsonReader): Journey {
        var links: JourneyLinks? = null
        var embeds: JourneyEmbeds? = null

        reader.beginObject()
        // Bit 0 stands for links and bit 1 for embeds; a document holding only "_embedded" ends
        // with mask -3, so links is defaulted.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    links = journeyLinksAdapter.fromJson(reader)
                    // Both properties are non-null, so an explicit null under either key fails the
                    // parse instead of falling back to a default.
                    if (links == null) {
                        throw Util.unexpectedNull("links", "_links", reader)
                    }
                    mask = mask and 0xfffffffeL.toInt()
                }
                1 -> {
                    embeds = journeyEmbedsAdapter.fromJson(reader)
                    if (embeds == null) {
                        throw Util.unexpectedNull("embeds", "_embedded", reader)
                    }
                    mask = mask and 0xfffffffdL.toInt()
                }
                -1 -> {
                    // Keys other than "_links" and "_embedded" are consumed with their values and
                    // ignored, which keeps the reader positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields whose mask bit is still set get their defaults from the synthetic constructor
        val constructor: Constructor<Journey> = constructorRef
                ?: Journey::class.java.getDeclaredConstructor(JourneyLinks::class.java,
                        JourneyEmbeds::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return constructor.newInstance(links, embeds, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Journey?) {
        // This adapter writes only non-null journeys, always emitting both keys; callers with
        // possibly null values must wrap it with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_links")
        journeyLinksAdapter.toJson(writer, value.links)
        writer.name("_embedded")
        journeyEmbedsAdapter.toJson(writer, value.embeds)
        writer.endObject()
    }
}
