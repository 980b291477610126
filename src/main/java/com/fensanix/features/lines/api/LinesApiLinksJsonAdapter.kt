/*
 * Reads and writes LinesApiLinks as a JSON object with the optional date links future and past and
 * the link self, which may be absent but not null. Reading gathers the three values first and then
 * builds the object, setting self afterwards because the constructor takes only future and past.
 */
package com.fensanix.features.lines.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LinesApiLinksJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LinesApiLinks>() {

    /**
     * Indexes 0, 1 and 2 here select the future, past and self branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("future", "past", "self")

    private val nullableLinesDateLinkAdapter: JsonAdapter<LinesDateLink?> = moshi.adapter<LinesDateLink?>(
            LinesDateLink::class.java, emptySet(), "future"
    )

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(
            Link::class.java, emptySet(), "self"
    )

    override fun toString(): String = "GeneratedJsonAdapter(LinesApiLinks)"

    override fun fromJson(reader: JsonReader): LinesApiLinks {
        var future: LinesDateLink? = null
        var past: LinesDateLink? = null
        var self: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both date links share one nullable adapter, so an explicit null or a missing key
                // leaves the link null.
                0 -> future = nullableLinesDateLinkAdapter.fromJson(reader)
                1 -> past = nullableLinesDateLinkAdapter.fromJson(reader)
                2 -> self = linkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("self", "self", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LinesApiLinks(
                future = future,
                past = past
        ).apply {
            // When the input has no self key, self stays at whatever value construction gave it
            // instead of being set to null; an explicit null for self has already thrown above.
            this.self = self ?: this.self
        }
    }

    override fun toJson(writer: JsonWriter, value: LinesApiLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("future")
        nullableLinesDateLinkAdapter.toJson(writer, value.future)
        writer.name("past")
        nullableLinesDateLinkAdapter.toJson(writer, value.past)
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.endObject()
    }
}
