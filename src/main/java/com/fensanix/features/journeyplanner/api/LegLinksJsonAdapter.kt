/*
 * Converts LegLinks to and from JSON, mapping the namespaced keys transmodel:line and naptan:stop
 * to the line and stops properties. fromJson reads whichever keys are present, records them in a
 * bitmask and creates the object through the defaults-aware constructor, so missing keys keep
 * their defaults. toJson always writes both keys.
 */
package com.fensanix.features.journeyplanner.api

import com.fensanix.api.Stop
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LegLinksJsonAdapter(moshi: Moshi) : JsonAdapter<LegLinks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transmodel:line",
      "naptan:stop")

  private val nullableLineAdapter: JsonAdapter<Line?> = moshi.adapter(Line::class.java, emptySet<Annotation>(),
      "line")

  /**
   * A parameterized type lets Moshi find an adapter for the Stop elements rather than treating the
   * list as untyped.
   */
  private val arrayListOfStopAdapter: JsonAdapter<ArrayList<Stop>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Stop::class.java),
          emptySet<Annotation>(), "stops")

  @Volatile
  private var constructorRef: Constructor<LegLinks>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LegLinks)"

  override fun fromJson(reader: JsonReader): LegLinks {
    var line: Line? = null
    var stops: ArrayList<Stop>? = null
    // Each bit still set marks a property whose default value the constructor applies
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          line = nullableLineAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          stops = arrayListOfStopAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("stops", "naptan:stop", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The cached constructor takes line, stops, the mask and a marker; for an empty JSON object
    // the mask stays -1 and both defaults apply.
    val localConstructor: Constructor<LegLinks> = this.constructorRef ?: LegLinks::class.java.getDeclaredConstructor(
        Line::class.java, ArrayList::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(line, stops, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: LegLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transmodel:line")
    nullableLineAdapter.toJson(writer, value.line)
    writer.name("naptan:stop")
    arrayListOfStopAdapter.toJson(writer, value.stops)
    writer.endObject()
  }
}
