/*
 * Converts DirectionObject to and from JSON with Moshi. fromJson reads the object's keys in any
 * order and hands each value to an adapter for its type. It records in a bit mask which of the six
 * properties appeared, then builds the object through the class's defaults constructor, which is
 * found by reflection once and cached, so missing keys take the declared defaults. toJson writes
 * all six stored properties back out.
 */
package com.fensanix.features.lines

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [DirectionObject].
 */
internal class DirectionObjectJsonAdapter(moshi: Moshi) : JsonAdapter<DirectionObject>() {
    /**
     * The key order fixes the indices that selectName returns below: 0 is name through 5 is href,
     * and -1 means a key not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "origin", "destination",
            "vias", "_links", "href")

    /**
     * Shared by name and href, which are both non-null strings, so a JSON null for either makes
     * fromJson throw.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "origin")

    private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
            moshi.adapter<ArrayList<String>>(Types.newParameterizedType(ArrayList::class.java,
            String::class.java), emptySet(), "vias")

    private val directionObjectLinksAdapter: JsonAdapter<DirectionObjectLinks> =
            moshi.adapter<DirectionObjectLinks>(DirectionObjectLinks::class.java, emptySet(),
            "links")

    /**
     * Looked up on the first fromJson call and reused after that; it is volatile so other threads
     * see the stored constructor, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DirectionObject>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DirectionObject").append(')')
    }

    override fun fromJson(reader: JsonReader): DirectionObject {
        var name: String? = null
        var origin: String? = null
        var destination: String? = null
        var vias: ArrayList<String>? = null
        var links: DirectionObjectLinks? = null
        var _href: String? = null
        // Starts with every bit set, and each key read clears its own bit, from bit 0 for name up
        // to bit 5 for href; a bit still set tells the defaults constructor to use that property's
        // default. Example: JSON holding only name and href clears bits 0 and 5, so origin,
        // destination, vias and links get their defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null is stored as null here and still clears the bit, so it replaces
                    // the default.
                    origin = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    destination = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    vias = arrayListOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("vias", "vias", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    links = directionObjectLinksAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("links", "_links", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    _href = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("_href", "href", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<DirectionObject> =
                this.constructorRef ?: DirectionObject::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, ArrayList::class.java,
                DirectionObjectLinks::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // Locals for absent keys are still null here, but their set mask bits make the constructor
        // ignore them; the trailing null fills the marker parameter.
        return localConstructor.newInstance(name, origin, destination, vias, links, _href, mask,
                null)
    }

    override fun toJson(writer: JsonWriter, value: DirectionObject?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("origin")
        nullableStringAdapter.toJson(writer, value.origin)
        writer.name("destination")
        nullableStringAdapter.toJson(writer, value.destination)
        writer.name("vias")
        arrayListOfStringAdapter.toJson(writer, value.vias)
        writer.name("_links")
        directionObjectLinksAdapter.toJson(writer, value.links)
        writer.name("href")
        // Writes the stored _href and not the href getter, so an href taken from the self link is
        // not copied into this key.
        stringAdapter.toJson(writer, value._href)
        writer.endObject()
    }
}
