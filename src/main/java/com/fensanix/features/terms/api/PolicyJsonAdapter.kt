/*
 * Moshi adapter that converts Policy to and from JSON. fromJson matches each key against a fixed
 * option list, reads the value with a matching delegate adapter, and records which keys it saw in
 * a bit mask. It then calls Policy's default-argument constructor through reflection. Keys that
 * never appeared get their declared defaults. toJson writes the four fields in a fixed order.
 */
package com.fensanix.features.terms.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PolicyJsonAdapter(moshi: Moshi) : JsonAdapter<Policy>() {

    /**
     * The position of each name in this list is the index that selectName returns in the when
     * branches of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "currentVersion", "effectiveFrom", "_links")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "effectiveFrom")

    private val policyLinksAdapter: JsonAdapter<PolicyLinks> =
        moshi.adapter(PolicyLinks::class.java, emptySet(), "links")

    /**
     * Holds the reflective constructor after the first lookup. Concurrent first calls may each
     * look it up, and each stores an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<Policy>? = null

    override fun fromJson(reader: JsonReader): Policy {
        var title: String? = null
        var currentVersion: String? = null
        var effectiveFrom: String? = null
        var links: PolicyLinks? = null
        // Every bit starts set, and each key that is read clears its own bit: bit 0 for title, 1
        // for currentVersion, 2 for effectiveFrom and 3 for links. For example, JSON with only a
        // title leaves mask 0xfffffffe. The constructor then fills in "" for currentVersion, null
        // for effectiveFrom and an empty PolicyLinks.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with an explicit null value throws here, while a
                    // missing key falls back to its default.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    currentVersion = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("currentVersion", "currentVersion", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // This is an optional JSON field that resolves to `null` if absent
                    effectiveFrom = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    links = policyLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
                        "_links", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // This is the Kotlin synthetic constructor that takes the four fields, the mask and a
        // marker, and it applies defaults wherever a mask bit is still set.
        val localConstructor: Constructor<Policy> = this.constructorRef ?:
            Policy::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, PolicyLinks::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Fields that were absent are passed as null, but their set mask bits make the constructor
        // use the defaults instead. The trailing null fills the marker slot.
        return localConstructor.newInstance(title, currentVersion, effectiveFrom, links, mask, null)
    }

    /**
     * A null value is rejected, so callers need nullSafe() to write nullable Policy values.
     */
    override fun toJson(writer: JsonWriter, value: Policy?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("currentVersion")
        stringAdapter.toJson(writer, value.currentVersion)
        writer.name("effectiveFrom")
        nullableStringAdapter.toJson(writer, value.effectiveFrom)
        writer.name("_links")
        policyLinksAdapter.toJson(writer, value.links)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 28 equals the length of "GeneratedJsonAdapter(Policy)".
        return buildString(28) {
            append("GeneratedJsonAdapter(").append("Policy").append(')')
        }
    }
}
