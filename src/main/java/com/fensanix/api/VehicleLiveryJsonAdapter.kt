/*
 * Reads and writes VehicleLivery as a JSON object with the keys name, primary_color and
 * secondary_color. Every field is nullable, so one String adapter handles all three and no null
 * check is made. fromJson records the keys present in a bitmask and builds the object through a
 * cached reflective call to VehicleLivery's synthetic default-argument constructor.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VehicleLiveryJsonAdapter(moshi: Moshi) : JsonAdapter<VehicleLivery>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "primary_color",
      "secondary_color"
  )

  /**
   * The adapter is named after the first property but is shared by all three.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<VehicleLivery>? = null

  override fun toString(): String {
    return buildString(35) {
      append("GeneratedJsonAdapter(").append("VehicleLivery").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): VehicleLivery {
    var name: String? = null
    var primary: String? = null
    var secondary: String? = null
    // Bits 0 to 2 map to name, primary and secondary. For example, {"name":"a"} clears only bit 0,
    // giving 0xFFFFFFFE, so primary and secondary take their null defaults.
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          primary = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          secondary = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the
          // unknown key is ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<VehicleLivery>? = constructorRef
            ?: VehicleLivery::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Whether a key was absent or held null, its field ends up null, because every default here is
    // null.
    return localConstructor!!.newInstance(name, primary, secondary, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: VehicleLivery?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("primary_color")
    nullableStringAdapter.toJson(writer, value.primary)
    writer.name("secondary_color")
    nullableStringAdapter.toJson(writer, value.secondary)
    writer.endObject()
  }
}
