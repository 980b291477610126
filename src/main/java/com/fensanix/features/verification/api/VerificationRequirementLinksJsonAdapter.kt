/*
 * Reads and writes VerificationRequirementLinks as a JSON object with the keys "self", "workflow"
 * and "locations". While reading, it collects the values it finds and tracks in a bit mask which
 * keys were present. It then calls the model's defaults constructor through reflection, so missing
 * keys get the Kotlin default values. Writing always emits all three keys in a fixed order.
 */
package com.fensanix.features.verification.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerificationRequirementLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerificationRequirementLinks>() {

    /**
     * The index of each name here is the value selectName returns, and the when branches in
     * fromJson depend on that order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("self", "workflow", "locations")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java,
            emptySet(), "self")

    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
            emptySet(), "workflow")

    /**
     * Cached on first use; a race between threads only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<VerificationRequirementLinks>? = null

    override fun toString(): String = StringBuilder(50)
            .append("GeneratedJsonAdapter(").append("VerificationRequirementLinks").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): VerificationRequirementLinks {
        var _self: Link? = null
        var _workflow: Link? = null
        var _locations: Link? = null
        // Each bit stays set for a key that never appeared. For example, {"self":{...}} leaves
        // bits 1 and 2 set (mask 0xfffffffa), so workflow and locations take their null defaults.
        // If self is missing, bit 0 stays set and self becomes Link("").
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for self is rejected, while a missing self falls back
                    // to its default.
                    _self = linkAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("self", "self", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit null clears the bit and passes null, which matches the default.
                    _workflow = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    _locations = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The signature is the three constructor parameters, followed by the int mask and the
        // marker that selects the defaults-applying constructor.
        val localConstructor = constructorRef ?:
        VerificationRequirementLinks::class.java.getDeclaredConstructor(Link::class.java,
            Link::class.java, Link::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        return localConstructor.newInstance(
            _self,
            _workflow,
            _locations,
            mask0,
            null
        )
    }

    /**
     * Null fields go through nullableLinkAdapter, so the writer decides how a null workflow or
     * locations link appears.
     */
    override fun toJson(writer: JsonWriter, value: VerificationRequirementLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.name("workflow")
        nullableLinkAdapter.toJson(writer, value.workflow)
        writer.name("locations")
        nullableLinkAdapter.toJson(writer, value.locations)
        writer.endObject()
    }
}
