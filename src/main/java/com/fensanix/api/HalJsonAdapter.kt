/*
 * Reads and writes the generic Hal with Moshi. The adapter is built with the two concrete type
 * arguments and creates one delegate adapter for each. fromJson reads _embedded and _links through
 * those delegates and clears a mask bit for each key it sees. It then calls Hal's synthetic
 * defaults constructor by reflection, so a key absent from the JSON takes its default of null.
 * toJson writes both keys in a fixed order.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

/**
 * types must hold exactly two entries, the Embeds type and then the Links type, matching E and L.
 */
class HalJsonAdapter<E : Embeds, L : Links>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<Hal<E, L>>() {
    private val options = JsonReader.Options.of("_embedded", "_links")

    private val nullableENullableEmbedsAdapter: JsonAdapter<E?>

    private val nullableLNullableLinksAdapter: JsonAdapter<L?>

    init {
        val typeCount = types.size
        if (typeCount != 2) {
            throw IllegalArgumentException(
                "TypeVariable mismatch: Expecting 2 types for generic type variables [E, L], but received $typeCount"
            )
        } else {
            // The delegates are resolved from the runtime types, so subclasses of Embeds and Links
            // are read and written by their own adapters.
            nullableENullableEmbedsAdapter = moshi.adapter(types[0], emptySet(), "embeds")

            nullableLNullableLinksAdapter = moshi.adapter(types[1], emptySet(), "links")
        }
    }
    /**
     * Caches the reflected constructor. A race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Hal<E, L>>? = null

    override fun fromJson(reader: JsonReader): Hal<E, L> {
        var embeds: E? = null

        var links: L? = null

        // bits still set mark constructor parameters that take their default value
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    embeds = nullableENullableEmbedsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    links = nullableLNullableLinksAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }

        reader.endObject()

        // Reflection sees the erased parameter types Embeds and Links, which is why the cast to
        // Constructor<Hal<E, L>> is unchecked.
        @Suppress("UNCHECKED_CAST")
        val localConstructor =
            constructorRef ?: (Hal::class.java.getDeclaredConstructor(
                Embeds::class.java,
                Links::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ) as Constructor<Hal<E, L>>).also { constructorRef = it }

        // For JSON holding only _links, mask0 is 0xFFFFFFFD (-3). Bit 0 stays set, so embeds takes
        // its default of null.
        return localConstructor.newInstance(embeds, links, mask0, null)
    }

    /**
     * Throws on a null Hal. Null embeds or links are handed to the delegates, and the writer's
     * null handling decides the output.
     */
    override fun toJson(writer: JsonWriter, value: Hal<E, L>?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("_embedded")
            nullableENullableEmbedsAdapter.toJson(writer, value.embeds)
            writer.name("_links")
            nullableLNullableLinksAdapter.toJson(writer, value.links)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(Hal)"
}
