/*
 * Reads and writes a JSON object with keys "self" and "current" as CheckoutTermsLinks, passing
 * both values through Moshi's Link adapter. fromJson collects the two values and a bitmask of
 * which keys appeared. It then builds the object through the Kotlin constructor that applies
 * default arguments, which is found by reflection once and cached. toJson always writes both keys
 * in that order.
 */
package com.fensanix.features.checkout.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [CheckoutTermsLinks].
 */
class CheckoutTermsLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckoutTermsLinks>() {
    /**
     * Index 0 is "self" and index 1 is "current"; selectName returns these indexes, or -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("self", "current")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(),
        "self")

    /**
     * Uses the same Link type as linkAdapter but is typed as nullable, so an explicit null for
     * "current" is accepted while fromJson rejects a null "self".
     */
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
        emptySet(), "current")

    @Volatile
    private var constructorRef: Constructor<CheckoutTermsLinks>? = null

    /**
     * Capacity 40 is the length of "GeneratedJsonAdapter(CheckoutTermsLinks)", which is 21 + 18 +
     * 1 characters.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CheckoutTermsLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): CheckoutTermsLinks {
        var self: Link? = null
        var current: Link? = null
        // A cleared bit marks the parameter as read, so its default is not applied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // self = Link
                    self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self", "self",
                            reader)
                    // Clearing bit 0 marks self as given, so with only "self" present mask0 ends
                    // at -2 (0xfffffffe) and only current is left to default handling. A repeated
                    // key overwrites the earlier value, and its bit stays cleared.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // current = Link
                    current = nullableLinkAdapter.fromJson(reader)
                    // An explicit null still clears bit 1, so the null replaces any default for
                    // current.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor = this.constructorRef
        if (localConstructor == null) {
            // The constructor takes both values, the int mask and a marker. It is looked up on
            // first use and reused afterwards, and the trailing null below fills the marker slot.
            this.constructorRef = CheckoutTermsLinks::class.java.getDeclaredConstructor(Link::class.java, Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        return this.constructorRef!!.newInstance(
            self,
            current,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CheckoutTermsLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.name("current")
        nullableLinkAdapter.toJson(writer, value.current)
        writer.endObject()
    }
}
