/*
 * Reads and writes JourneyLinks as a JSON object keyed "transmodel:line" and "shapes", and hands
 * each value to a nullable Line or Link adapter from the given Moshi. fromJson records which keys
 * appeared in a bit mask and passes it to a cached reflected constructor. toJson always writes
 * both keys, nulls included.
 */
package com.fensanix.features.linejourney.api

import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JourneyLinksJsonAdapter(moshi: Moshi) : JsonAdapter<JourneyLinks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transmodel:line",
      "shapes")

  private val nullableLineAdapter: JsonAdapter<Line?> = moshi.adapter(Line::class.java, emptySet(),
      "line")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "shapes")

  @Volatile
  private var constructorRef: Constructor<JourneyLinks>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"JourneyLinks"})"

  override fun fromJson(reader: JsonReader): JourneyLinks {
    var line: Line? = null
    var shapes: Link? = null
    // Every bit starts set, and a set bit tells the constructor to use that parameter's default.
    // Each key that is found clears its bit. For example, with only "shapes" present the mask ends
    // as 0xfffffffd, so bit 0 stays set and line takes its default.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          line = nullableLineAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        1 -> {
          shapes = nullableLinkAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor takes both values, the mask and a marker. It is looked up on first use and
    // stored in the volatile field, so concurrent first calls can at worst repeat the lookup.
    val localConstructor: Constructor<JourneyLinks> = this.constructorRef ?:
        JourneyLinks::class.java.getDeclaredConstructor(Line::class.java, Link::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(line, shapes, mask1, null)
  }

  override fun toJson(writer: JsonWriter, value: JourneyLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transmodel:line")
    nullableLineAdapter.toJson(writer, value.line)
    writer.name("shapes")
    nullableLinkAdapter.toJson(writer, value.shapes)
    writer.endObject()
  }
}
