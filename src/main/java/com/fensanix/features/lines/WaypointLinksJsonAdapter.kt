/*
 * Reads and writes a WaypointLinks object as JSON with the keys "self" and "naptan:stop", handing
 * each value to a Link or Stop adapter taken from the supplied Moshi. While reading, a bitmask
 * records which keys appeared, and the object is built through the class's defaults constructor,
 * so absent keys get their declared defaults.
 */
package com.fensanix.features.lines

import com.fensanix.api.Stop
import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WaypointLinksJsonAdapter(moshi: Moshi) : JsonAdapter<WaypointLinks>() {
  /**
   * The order of names here fixes the indexes that selectName returns: 0 for self and 1 for
   * naptan:stop.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("self", "naptan:stop")
  private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(Link::class.java, emptySet(),
      "self")
  private val nullableStopAdapter: JsonAdapter<Stop?> = moshi.adapter<Stop?>(Stop::class.java,
      emptySet(), "stop")
  /**
   * Caches the constructor after the first lookup; concurrent first reads may each look it up,
   * which only repeats the work.
   */
  @Volatile
  private var constructorRef: Constructor<WaypointLinks>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WaypointLinks").append(')') }

  override fun fromJson(reader: JsonReader): WaypointLinks {
    // All bits start set, meaning every parameter takes its default, and each key that is read
    // clears its bit. Example: if only self is present, the mask ends as -2, so stop takes its
    // default.
    var mask0 = -1
    var self: Link? = null
    var stop: Stop? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for self throws here instead of reaching the constructor.
          self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self", "self", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          stop = nullableStopAdapter.fromJson(reader)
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
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<WaypointLinks> = this.constructorRef ?:
        WaypointLinks::class.java.getDeclaredConstructor(Link::class.java, Stop::class.java,
         Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it}
    return localConstructor.newInstance(
        self,
        stop,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: WaypointLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.name("naptan:stop")
    nullableStopAdapter.toJson(writer, value.stop)
    writer.endObject()
  }
}
