/*
 * Converts between the JSON form of a Line and Line objects with Moshi. fromJson walks the
 * object's keys once and matches each against the eight names in options by index. It decodes each
 * value with the adapter for that field's type and clears that field's bit in mask0. It then hands
 * all eight values plus the mask to Line's defaults constructor, which is found by reflection once
 * and cached. toJson writes the same eight names in a fixed order, using nested adapters obtained
 * from the Moshi instance passed in at construction.
 */
package com.fensanix.features.lines.api

import com.fensanix.api.model.Colours
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class LineJsonAdapter(moshi: Moshi) : JsonAdapter<Line>() {
    /**
     * The position of each key here is the index selectName returns, so every when branch in
     * fromJson depends on this order; "_embedded" and "_links" feed the embeds and links fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "title", "description", "colors", "_embedded", "_links", "href"
    )
    /**
     * One non-null String adapter serves id, name, description and href; of the string fields,
     * only title goes through the nullable adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "_title")
    private val coloursAdapter: JsonAdapter<Colours> = moshi.adapter(Colours::class.java,
            emptySet(), "colors")
    private val lineEmbedsAdapter: JsonAdapter<LineEmbeds> =
            moshi.adapter(LineEmbeds::class.java, emptySet(), "embeds")
    private val lineLinksAdapter: JsonAdapter<LineLinks> = moshi.adapter(LineLinks::class.java,
            emptySet(), "links")

    @Volatile
    private var constructorRef: Constructor<Line>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Line").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Line {
        // Each of the low eight bits stands for one constructor parameter, in key order; a bit
        // still set to 1 after the loop tells the constructor to use that parameter's default.
        var mask0 = -1
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var description: String? = null
        var colors: Colours? = null
        var embeds: LineEmbeds? = null
        var links: LineLinks? = null
        var href: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    // 4294967294.toInt() is -2, which clears bit 0; the later branches clear bits
                    // 1 to 7 the same way, e.g. 0xffffffef clears bit 4 for colors.
                    mask0 = mask0 and 4294967294.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 4294967293.toInt()
                }
                2 -> {
                    // title alone may be JSON null; it still clears its bit, so an explicit null
                    // replaces any default title has.
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967291.toInt()
                }
                3 -> {
                    description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 4294967287.toInt()
                }
                4 -> {
                    colors = coloursAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("colors", "colors", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    embeds = lineEmbedsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("embeds", "_embedded", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    links = lineLinksAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("links", "_links", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    href = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_href", "href", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name was already skipped, so this discards its value and leaves the
                    // reader positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are filled in by the synthetic defaults constructor, driven by mask0.
        val localConstructor = constructorRef
                ?: Line::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Colours::class.java, LineEmbeds::class.java, LineLinks::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // Example: JSON with only id and name leaves mask0 = 0xFFFFFFFC, so bits 2 to 7 make the
        // constructor fill title through href from Line's defaults. Absent fields reach this call
        // as null, which is why the mask, not the value, decides. The trailing null fills the
        // marker parameter that the defaults constructor signature requires.
        return localConstructor.newInstance(
                id,
                name,
                title,
                description,
                colors,
                embeds,
                links,
                href,
                mask0,
                null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Line?) {
        // Only non-null Line values are accepted; nullable ones need the nullSafe wrapper named in
        // the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, under the same names fromJson recognises; title and
        // href come from the _title and _href properties.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value._title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("colors")
        coloursAdapter.toJson(writer, value.colors)
        writer.name("_embedded")
        lineEmbedsAdapter.toJson(writer, value.embeds)
        writer.name("_links")
        lineLinksAdapter.toJson(writer, value.links)
        writer.name("href")
        stringAdapter.toJson(writer, value._href)
        writer.endObject()
    }
}
