/*
 * Reads and writes PlanResponseLinks as a JSON object with the keys self, earlier and later.
 * fromJson reads the fields in any order and hands each value to a Link adapter. It notes in a
 * bitmask which fields it saw, then builds the result through the defaults constructor, which it
 * finds once by reflection and caches. toJson writes all three keys in a fixed order. self must be
 * present and non-null when read.
 */
package com.fensanix.features.journeyplanner.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanResponseLinksJsonAdapter(moshi: Moshi): JsonAdapter<PlanResponseLinks>() {

    /**
     * The constructor is cached once found; volatile makes it visible across threads, and a race
     * only means it is looked up twice.
     */
    @Volatile
    private var constructorRef: Constructor<PlanResponseLinks>? = null

    /**
     * The index order here matches the when branches below: 0 is self, 1 is earlier, 2 is later.
     */
    private val options = JsonReader.Options.of("self", "earlier", "later")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(), "earlier")

    override fun toString(): String {
        // A capacity of 39 is exactly the length of the resulting text.
        val s = StringBuilder(39)
        s.append("GeneratedJsonAdapter(").append("PlanResponseLinks").append(')')
        return s.toString()
    }

    override fun fromJson(reader: JsonReader): PlanResponseLinks {
        reader.beginObject()
        // Each field read clears its bit, so the defaults constructor only fills in missing ones
        var currentPosition = -1

        var self: Link? = null
        var earlier: Link? = null
        var later: Link? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    self = linkAdapter.fromJson(reader)
                    currentPosition = currentPosition and 0xFFFFFFFE.toInt()
                    if (self == null) {
                        // The bit is cleared before this check, but a null self still fails the
                        // whole read.
                        throw Util.unexpectedNull("self", "self", reader)
                    }
                }
                1 -> {
                    earlier = nullableLinkAdapter.fromJson(reader)
                    currentPosition = currentPosition and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    later = nullableLinkAdapter.fromJson(reader)
                    currentPosition = currentPosition and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so the reader stays on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameters are three Links, then the int mask, then the marker type, which is the
        // shape Kotlin gives constructors with default values; the trailing null fills the marker
        // slot.
        val constructor = this.constructorRef ?: PlanResponseLinks::class.java.getDeclaredConstructor(Link::class.java, Link::class.java, Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        return constructor.newInstance(
            self,
            earlier,
            later,
            currentPosition,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PlanResponseLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)

        writer.name("earlier")
        nullableLinkAdapter.toJson(writer, value.earlier)

        writer.name("later")
        nullableLinkAdapter.toJson(writer, value.later)

        writer.endObject()
    }
}
