/*
 * Maps LineEmbeds to and from a JSON object keyed "transmodel:operator" and "brand", both optional
 * and both parsed by nullable nested adapters. fromJson records which keys appeared in a bitmask.
 * It then builds the result through a reflected constructor that applies declared defaults for
 * absent keys; that constructor is looked up once and cached in constructorRef. toJson writes both
 * keys in a fixed order.
 */
package com.fensanix.features.lines.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LineEmbedsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LineEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transmodel:operator", "brand")

  private val nullableLineOperatorAdapter: JsonAdapter<LineOperator?> =
      moshi.adapter(LineOperator::class.java, emptySet(), "operator")

  private val nullableLineBrandAdapter: JsonAdapter<LineBrand?> =
      moshi.adapter(LineBrand::class.java, emptySet(), "brand")

  /**
   * Volatile so a constructor found by one thread is seen by others; if two threads race, each may
   * look it up and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<LineEmbeds>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("LineEmbeds").append(')') }

  override fun fromJson(reader: JsonReader): LineEmbeds {
    var operator: LineOperator? = null
    var brand: LineBrand? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          operator = nullableLineOperatorAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          brand = nullableLineBrandAdapter.fromJson(reader)
          // With only "brand" present the mask ends as -3: bit 1 is cleared and bit 0 stays set,
          // so operator takes its default.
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
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<LineEmbeds>? = constructorRef
    if (localConstructor == null) {
      localConstructor = LineEmbeds::class.java.getDeclaredConstructor(LineOperator::class.java,
          LineBrand::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = localConstructor
    }
    val result = localConstructor!!.newInstance(
        operator,
        brand,
        mask0,
        null
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value: LineEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transmodel:operator")
    nullableLineOperatorAdapter.toJson(writer, value.operator)
    writer.name("brand")
    nullableLineBrandAdapter.toJson(writer, value.brand)
    writer.endObject()
  }
}
