/*
 * Moshi adapter for TicketingUserLinks that reads and writes its three optional Link properties
 * through one shared Link adapter. fromJson matches each key against the options table, skips
 * unknown keys, and clears one mask bit for each property it saw. The mask then goes to the cached
 * default-argument constructor, so missing properties fall back to their declared defaults.
 */
package com.fensanix.features.verification.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketingUserLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TicketingUserLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image:current", "verifications",
            "verification:requirements")

    /**
     * One adapter serves all three links because they share the same type and carry no qualifier
     * annotations.
     */
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter<Link?>(Link::class.java, emptySet(),
            "currentImage")

    @Volatile
    private var constructorRef: Constructor<TicketingUserLinks>? = null

    override fun toString(): String = StringBuilder(40)
        .append("GeneratedJsonAdapter(").append("TicketingUserLinks").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): TicketingUserLinks {
        var currentImage: Link? = null
        var verificationsLink: Link? = null
        var verificationRequirementsLink: Link? = null
        // Bits 0, 1 and 2 stand for currentImage, verificationsLink and
        // verificationRequirementsLink. If only verifications is present, mask0 becomes -1 and
        // 0xFFFFFFFD = -3, and the other two take their default of null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // The returned index follows the order of names in options, so these branches must
            // stay in step with that list.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    currentImage = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    verificationsLink = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    verificationRequirementsLink = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        // The reflective lookup normally runs only on the first call; a concurrent first call may
        // repeat it and store an equal constructor.
        return (localConstructor ?: TicketingUserLinks::class.java.getDeclaredConstructor(Link::class.java,
                Link::class.java, Link::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        ).newInstance(currentImage, verificationsLink, verificationRequirementsLink, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TicketingUserLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image:current")
        nullableLinkAdapter.toJson(writer, value.currentImage)
        writer.name("verifications")
        nullableLinkAdapter.toJson(writer, value.verificationsLink)
        writer.name("verification:requirements")
        nullableLinkAdapter.toJson(writer, value.verificationRequirementsLink)
        writer.endObject()
    }
}
