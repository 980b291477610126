/*
 * Converts VisitLinks to and from a JSON object with Moshi, handing each value to an adapter taken
 * from the supplied Moshi instance. fromJson accepts the keys in any order and records in a
 * bitmask which ones were read. It then builds the object through the Kotlin default-arguments
 * constructor, so absent keys fall back to their declared defaults. toJson writes all three keys
 * in a fixed order.
 */
package com.fensanix.features.linejourney.api

import com.fensanix.api.Stop
import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VisitLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VisitLinks>() {

    private val options: JsonReader.Options = JsonReader.Options.of("self",
            "naptan:stop",
            "timetable:waypoint")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

    private val stopAdapter: JsonAdapter<Stop?> = moshi.adapter(Stop::class.java, emptySet(), "stop")

    private val waypointAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(), "waypoint")

    @Volatile
    private var constructorRef: Constructor<VisitLinks>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("VisitLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): VisitLinks {
        // Every bit starts set, meaning "use the default". Bits 0, 1 and 2 stand for self, stop
        // and waypoint, and each is cleared once its key is read.
        var mask = -1
        var self: Link? = null
        var stop: Stop? = null
        var waypoint: Link? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for "self" is rejected. A missing "self" leaves this
                    // variable null, and the constructor default applies instead.
                    self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self",
                            "self", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    stop = stopAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    waypoint = waypointAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The constructor that takes the extra Int mask and marker parameters is looked up once
        // and cached. @Volatile makes the cached reference visible to other threads.
        val constructor: Constructor<VisitLinks> = constructorRef
                ?: VisitLinks::class.java.getDeclaredConstructor(Link::class.java, Stop::class.java, Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        // Example: if only "naptan:stop" was read, mask is -1 and 0xfffffffd. Bits 0 and 2 stay
        // set, so self becomes Link("") and waypoint null, even though self is passed as null
        // here.
        return constructor.newInstance(self, stop, waypoint, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: VisitLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.name("naptan:stop")
        stopAdapter.toJson(writer, value.stop)
        writer.name("timetable:waypoint")
        waypointAdapter.toJson(writer, value.waypoint)
        writer.endObject()
    }
}
