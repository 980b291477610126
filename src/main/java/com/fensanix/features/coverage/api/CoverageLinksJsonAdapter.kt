/*
 * Turns the JSON object with "self" and "area" keys into a CoverageLinks and writes it back out.
 * fromJson tracks in a bitmask which keys it actually met, then hands that mask to the constructor
 * that takes defaults, so absent keys get the property defaults. toJson always writes both keys in
 * a fixed order.
 */
package com.fensanix.features.coverage.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoverageLinksJsonAdapter(moshi: Moshi) : JsonAdapter<CoverageLinks>() {
    /**
     * Index 0 of these options means "self" and index 1 means "area"; selectName returns -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("self", "area")
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet() /* qualifiers */, "self")
    private val nullableLinkAdapter: JsonAdapter<Link?> =
        moshi.adapter(Link::class.java, emptySet(), "area")
    @Volatile
    private var constructorRef: Constructor<CoverageLinks>? = null

    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("CoverageLinks").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): CoverageLinks {
        var selfToUse: Link? = null
        var areaToUse: Link? = null

        // Bits still set mark parameters that fall back to their defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    selfToUse = linkAdapter.fromJson(reader)
                    // An explicit JSON null for self is rejected, while a missing self key leaves
                    // bit 0 set so the default Link("") is used instead.
                    if (selfToUse == null) {
                        throw Util.unexpectedNull("self", "self", reader)
                    }
                    // Clears bit 0 (self). For example, JSON with only "self" ends with mask
                    // 0xfffffffe, so area alone falls back to null.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    areaToUse = nullableLinkAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor looked up has the two Link parameters plus the int mask and the marker,
        // which is the shape Kotlin emits for constructors with default arguments.
        val localConstructor: Constructor<CoverageLinks> =
            this.constructorRef ?: CoverageLinks::class.java.getDeclaredConstructor(Link::class.java, Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(selfToUse, areaToUse, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CoverageLinks?) {
        if (value == null) {
            // Rejects a null value; a caller that needs nulls must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.name("area")
        nullableLinkAdapter.toJson(writer, value.area)
        writer.endObject()
    }
}
