/*
 * Converts VehicleFeatureEmbeds to and from a JSON object whose only known key is transmodel:line,
 * passing the value to Moshi's Line adapter. fromJson skips every other key and records in a bit
 * mask whether the line key appeared. It creates the object through a reflected constructor cached
 * after first use. toJson writes the key with the line's value.
 */
package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VehicleFeatureEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<VehicleFeatureEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transmodel:line")

  private val nullableLineAdapter: JsonAdapter<Line?> = moshi.adapter(Line::class.java, emptySet(),
      "line")

  @Volatile
  private var constructorRef: Constructor<VehicleFeatureEmbeds>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VehicleFeatureEmbeds").append(')')
  }

  override fun fromJson(reader: JsonReader): VehicleFeatureEmbeds {
    var line: Line? = null
    // Bit 0 stays set when transmodel:line is absent, so the constructor falls back to the null
    // default. Reading the key clears the bit, giving -2, and stores whatever the adapter
    // returned, null included.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          line = nullableLineAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<VehicleFeatureEmbeds> = this.constructorRef ?:
        VehicleFeatureEmbeds::class.java.getDeclaredConstructor(Line::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(line, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: VehicleFeatureEmbeds?) {
    // A null value is refused here; wrapping the adapter with nullSafe() handles nulls before this
    // method is reached.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transmodel:line")
    nullableLineAdapter.toJson(writer, value.line)
    writer.endObject()
  }
}
