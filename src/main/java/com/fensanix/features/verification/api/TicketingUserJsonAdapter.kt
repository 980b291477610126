/*
 * Moshi adapter that reads a TicketingUser from a JSON object holding only `_links`, passing that
 * value to the TicketingUserLinks adapter and skipping every other key. While parsing it records
 * in a bit mask which properties were present, then hands the mask to Kotlin's synthetic
 * default-argument constructor, found once by reflection and cached. Absent keys therefore get the
 * class's declared defaults.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketingUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TicketingUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("_links")

    private val ticketingUserLinksAdapter: JsonAdapter<TicketingUserLinks> =
        moshi.adapter<TicketingUserLinks>(TicketingUserLinks::class.java, emptySet(), "links")

    @Volatile
    private var constructorRef: Constructor<TicketingUser>? = null

    override fun toString(): String = StringBuilder(35)
        .append("GeneratedJsonAdapter(").append("TicketingUser").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): TicketingUser {
        var links: TicketingUserLinks? = null
        // All bits set means every parameter takes its default; reading `_links` clears bit 0, so
        // -1 and 0xFFFFFFFE gives -2 and the parsed value is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here instead of falling back to the empty
                    // default.
                    links = ticketingUserLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "links", "_links", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        return (localConstructor ?: TicketingUser::class.java.getDeclaredConstructor(TicketingUserLinks::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
        ).newInstance(links, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TicketingUser?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_links")
        ticketingUserLinksAdapter.toJson(writer, value.links)
        writer.endObject()
    }
}
