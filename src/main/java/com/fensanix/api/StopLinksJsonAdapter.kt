/*
 * Converts StopLinks to and from JSON with Moshi, using delegate adapters for Link and
 * ArrayList<Line>. fromJson keeps each key it finds in a local, marks the keys it read in a bit
 * mask, and builds the object through Kotlin's defaults constructor. That constructor is looked up
 * by reflection once and then cached. toJson writes all four keys in a fixed order.
 */
package com.fensanix.api

import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.ArrayList

class StopLinksJsonAdapter(moshi: Moshi) : JsonAdapter<StopLinks>() {
  /**
   * The index of each name in this list is the number selectName returns, so the when branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("self", "visits", "vehicles",
      "transmodel:line")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "visits")

  private val arrayListOfLineAdapter: JsonAdapter<ArrayList<Line>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Line::class.java), emptySet(),
      "lines")

  @Volatile
  private var constructorRef: Constructor<StopLinks>? = null

  override fun toString(): String = "GeneratedJsonAdapter(StopLinks)"

  override fun fromJson(reader: JsonReader): StopLinks {
    var localConstructor: Constructor<StopLinks>? = constructorRef
    var self: Link? = null
    var visits: Link? = null
    var vehicles: Link? = null
    var lines: ArrayList<Line>? = null
    // Starts with every bit set; reading key i clears bit i, and a bit still set makes the
    // constructor use that parameter's default. With only self and transmodel:line read, -1 and
    // not 1 and not 8 gives 0xFFFFFFF6, so visits and vehicles get defaults.
    var `mask0` = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self", "self", reader)
          `mask0` = `mask0` and 0xfffffffe.toInt()
        }
        1 -> {
          visits = nullableLinkAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xfffffffd.toInt()
        }
        2 -> {
          vehicles = nullableLinkAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xfffffffb.toInt()
        }
        3 -> {
          lines = arrayListOfLineAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("lines", "transmodel:line", reader)
          `mask0` = `mask0` and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    if (localConstructor == null) {
      localConstructor = StopLinks::class.java.getDeclaredConstructor(Link::class.java,
          Link::class.java, Link::class.java, ArrayList::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // The trailing null fills the marker parameter of the defaults constructor.
    return localConstructor!!.newInstance(self, visits, vehicles, lines, `mask0`, null)
  }

  override fun toJson(writer: JsonWriter, value: StopLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.name("visits")
    nullableLinkAdapter.toJson(writer, value.visits)
    writer.name("vehicles")
    nullableLinkAdapter.toJson(writer, value.vehicles)
    writer.name("transmodel:line")
    arrayListOfLineAdapter.toJson(writer, value.lines)
    writer.endObject()
  }
}
