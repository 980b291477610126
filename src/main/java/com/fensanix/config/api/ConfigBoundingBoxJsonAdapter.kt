/*
 * Converts ConfigBoundingBox to and from a JSON object with four float fields. fromJson matches
 * names by index against a fixed options table and reads every value through one shared float
 * adapter. Each value goes into a nullable local, and the box is built only after the object
 * closes. toJson writes the same four fields in a fixed order.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigBoundingBoxJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigBoundingBox>() {

  /**
   * The order here sets the indices that selectName returns: left is 0, top 1, right 2, bottom 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "left",
      "top",
      "right",
      "bottom")

  /**
   * This single Float adapter reads and writes all four fields.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "left")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ConfigBoundingBox").append(')')
  }

  override fun fromJson(reader: JsonReader): ConfigBoundingBox {
      var left: Float? = null
      var top: Float? = null
      var right: Float? = null
      var bottom: Float? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // A name outside the options returns -1 and is skipped with its value, so extra keys
          // don't fail parsing. A repeated key overwrites the earlier value.
          when (reader.selectName(options)) {
              // A JSON null here throws unexpectedNull instead of leaving the field unset.
              0 -> left = floatAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("left", "left", reader)
              1 -> top = floatAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("top", "top", reader)
              2 -> right = floatAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("right", "right", reader)
              3 -> bottom = floatAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("bottom", "bottom", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Fields are checked only after the whole object is read. For example,
      // {"left":1,"top":2,"right":3} throws missingProperty for bottom.
      val result = ConfigBoundingBox(
              left = left ?: throw Util.missingProperty("left", "left", reader),
              top = top ?: throw Util.missingProperty("top", "top", reader),
              right = right ?: throw Util.missingProperty("right", "right", reader),
              bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader)
      )
      return result
  }

  override fun toJson(writer: JsonWriter, value: ConfigBoundingBox?) {
      // A plain call can't write null, so nullable uses need the adapter wrapped with nullSafe().
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("left")
      floatAdapter.toJson(writer, value.left)
      writer.name("top")
      floatAdapter.toJson(writer, value.top)
      writer.name("right")
      floatAdapter.toJson(writer, value.right)
      writer.name("bottom")
      floatAdapter.toJson(writer, value.bottom)
      writer.endObject()
  }
}
