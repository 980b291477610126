/*
 * Converts TopupCategory to and from JSON with Moshi. fromJson collects each known field, records
 * in a bitmask which optional fields appeared, and hands both to the class's defaults-aware
 * constructor. toJson writes all five fields in a fixed order. The nested colours and links
 * objects go through adapters obtained from the same Moshi instance, so their own adapters, such
 * as TopupCategoryLinksJsonAdapter, do that part of the work.
 */
package com.fensanix.features.tickets.api

import com.fensanix.api.model.Colours
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopupCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TopupCategory>() {
    /**
     * The position of each name here is the index that selectName returns, and fromJson's when
     * branches rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("href", "title",
        "description", "colors", "_links")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "href")

    private val coloursAdapter: JsonAdapter<Colours> = moshi.adapter(Colours::class.java,
        emptySet(), "colors")

    private val topupCategoryLinksAdapter: JsonAdapter<TopupCategoryLinks> =
        moshi.adapter(TopupCategoryLinks::class.java, emptySet(), "links")

    /**
     * Cached after first use. Two threads racing here both look up the same constructor, so the
     * only cost is a repeated reflection call.
     */
    @Volatile
    private var constructorRef: Constructor<TopupCategory>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(TopupCategory)"
    }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): TopupCategory {
        // Null here means the field was never seen. An explicit JSON null is never stored, because
        // every branch throws on one.
        var href: String? = null
        var title: String? = null
        var description: String? = null
        var colors: Colours? = null
        var links: TopupCategoryLinks? = null

        reader.beginObject()
        // A cleared bit marks a parameter read from JSON; set bits use the constructor default.
        var mask = -1
        while (reader.hasNext()) {
            // Names not in options return -1 and are skipped together with their values, so
            // unknown keys are ignored.
            when (reader.selectName(options)) {
                0 ->
                    href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href",
                        "href", reader)
                1 ->
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "description", reader)
                    // Clears bit 2, which is description's parameter index.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    colors = coloursAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors",
                        "colors", reader)
                    // Clears bit 3 (colors).
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    links = topupCategoryLinksAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("links", "_links",
                            reader)
                    // Clears bit 4 (links). Example: JSON with only href, title and colors leaves
                    // mask = 0xfffffff7, so bits 2 and 4 stay set and description and links take
                    // their defaults.
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This constructor takes the five fields plus the mask and a marker, and it applies a
        // default wherever the mask bit is set.
        val localConstructor: Constructor<TopupCategory> = constructorRef ?:
            TopupCategory::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Colours::class.java,
                TopupCategoryLinks::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // A missing href or title throws here, naming the field. The optional fields may still be
        // null at this point, which is harmless because their set mask bits make the constructor
        // ignore the passed value.
        return localConstructor.newInstance(
            href ?: throw Util.missingProperty("href", "href", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            description,
            colors,
            links,
            mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: TopupCategory?) {
        if (value == null) {
            // The adapter itself never writes a null category.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value.href)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("colors")
        coloursAdapter.toJson(writer, value.colors)
        writer.name("_links")
        topupCategoryLinksAdapter.toJson(writer, value.links)
        writer.endObject()
    }
}
