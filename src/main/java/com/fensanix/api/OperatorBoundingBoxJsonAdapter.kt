/*
 * Converts OperatorBoundingBox to and from a JSON object with the numeric members top, left,
 * bottom and right. fromJson matches names against a fixed option table and records in a bitmask
 * which members appeared. It then builds the object through a cached reflective constructor that
 * takes the four values plus that mask, so absent members fall back to the class's defaults.
 * toJson always writes all four members in a fixed order.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OperatorBoundingBoxJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OperatorBoundingBox>() {
  /**
   * selectName returns the index into this list, so the order of names must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("top", "left", "bottom",
      "right")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, emptySet(), "top")

  @Volatile
  private var constructorRef: Constructor<OperatorBoundingBox>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("OperatorBoundingBox").append(')') }

  override fun fromJson(reader: JsonReader): OperatorBoundingBox {
    // These starting values are only placeholders: for an absent member the mask bit stays set and
    // the constructor uses the declared default instead.
    var top: Double? = 0.0
    var left: Double? = 0.0
    var bottom: Double? = 0.0
    var right: Double? = 0.0
    // Each bit starts set and each branch clears its parameter's bit, e.g. JSON holding only top
    // and right gives -1 and 0xfffffffe and 0xfffffff7 = 0xfffffff6, leaving bits 1 and 2 set so
    // left and bottom take defaults.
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
          // A JSON null for this non-null Double throws, naming both the property and the JSON
          // key.
          top = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          left = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bottom = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          right = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // The lookup runs only while the cache is empty; two threads may both look it up, but they
    // store the same constructor.
    val localConstructor: Constructor<OperatorBoundingBox> = this.constructorRef ?:
        OperatorBoundingBox::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The trailing null fills the marker parameter that sets this constructor apart from the
    // public one.
    return localConstructor.newInstance(
      top,
      left,
      bottom,
      right,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: OperatorBoundingBox?) {
    // A null value is rejected here, so callers that need null must go through nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("top")
    doubleAdapter.toJson(writer, value.top)
    writer.name("left")
    doubleAdapter.toJson(writer, value.left)
    writer.name("bottom")
    doubleAdapter.toJson(writer, value.bottom)
    writer.name("right")
    doubleAdapter.toJson(writer, value.right)
    writer.endObject()
  }
}
