/*
 * Moshi adapter that converts PolicyLinks to and from JSON. fromJson reads the self and current
 * keys, tracks which ones it saw in a bit mask, and builds the object through the cached
 * default-argument constructor. toJson always writes both keys in order.
 */
package com.fensanix.features.terms.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PolicyLinksJsonAdapter(moshi: Moshi) : JsonAdapter<PolicyLinks>() {

    /**
     * Index 0 selects self and index 1 selects current in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("self", "current")

    private val linkAdapter: JsonAdapter<Link> =
        moshi.adapter(Link::class.java, emptySet(), "self")

    private val nullableLinkAdapter: JsonAdapter<Link?> =
        moshi.adapter(Link::class.java, emptySet(), "current")

    @Volatile
    private var constructorRef: Constructor<PolicyLinks>? = null

    override fun fromJson(reader: JsonReader): PolicyLinks {
        var self: Link? = null
        var current: Link? = null
        // Bit 0 stands for self and bit 1 for current. If only self is present, the mask ends at
        // 0xfffffffe and current falls back to its default of null. If neither key is present, the
        // mask stays -1 and self becomes Link("").
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped without an error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for self throws, even though a missing self key is
                    // allowed.
                    self = linkAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("self", "self", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // This is an optional JSON field that resolves to `null` if absent
                    current = nullableLinkAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up once and reused. Its extra int and marker parameters carry
        // the default mask.
        val localConstructor: Constructor<PolicyLinks> = this.constructorRef ?:
            PolicyLinks::class.java.getDeclaredConstructor(Link::class.java, Link::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker slot of the synthetic constructor.
        return localConstructor.newInstance(self, current, mask, null)
    }

    /**
     * A null value is rejected, so wrap the adapter with nullSafe() to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value: PolicyLinks?) {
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

    override fun toString(): String {
        // The capacity of 33 equals the length of "GeneratedJsonAdapter(PolicyLinks)".
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("PolicyLinks").append(')')
        }
    }
}
