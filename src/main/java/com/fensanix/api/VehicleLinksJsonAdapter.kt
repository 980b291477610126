/*
 * Reads and writes VehicleLinks as a JSON object with the keys transmodel:line, notice and self.
 * fromJson accepts null for line and notice but rejects an explicit null for self. It tracks which
 * keys are present in a bitmask and builds the object through VehicleLinks' cached synthetic
 * constructor, so absent keys take their declared defaults.
 */
package com.fensanix.api

import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VehicleLinksJsonAdapter(moshi: Moshi) : JsonAdapter<VehicleLinks>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "transmodel:line",
      "notice",
      "self"
  )

  private val nullableLineAdapter: JsonAdapter<Line?> = moshi.adapter(Line::class.java,
      emptySet(), "line")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
      emptySet(), "notice")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

  @Volatile
  private var constructorRef: Constructor<VehicleLinks>? = null

  override fun toString(): String {
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("VehicleLinks").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): VehicleLinks {
    var line: Line? = null
    var notice: Link? = null
    var self: Link? = null
    // Bit 0 is line, bit 1 is notice and bit 2 is self. For {"self":{...}} only bit 2 is cleared,
    // giving 0xFFFFFFFB, so line and notice fall back to their null defaults.
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          line = nullableLineAdapter.fromJson(reader)
          // A JSON null that is present still clears the bit, so null is passed instead of the
          // default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          notice = nullableLinkAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // If self is missing entirely, its bit stays set and the constructor supplies Link("").
          // Only an explicit null reaches the check below.
          self = linkAdapter.fromJson(reader)
          if (self == null) {
            throw Util.unexpectedNull("self", "self", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<VehicleLinks>? = constructorRef
            ?: VehicleLinks::class.java.getDeclaredConstructor(Line::class.java, Link::class.java,
                Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it
            }
    return localConstructor!!.newInstance(line, notice, self, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: VehicleLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null line or notice values are still handed to the writer, and its serializeNulls setting
    // decides whether those keys appear.
    writer.name("transmodel:line")
    nullableLineAdapter.toJson(writer, value.line)
    writer.name("notice")
    nullableLinkAdapter.toJson(writer, value.notice)
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.endObject()
  }
}
