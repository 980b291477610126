/*
 * Converts CoverageApiEmbeds to and from a JSON object whose single "coverage" key holds an array
 * of Coverage objects. The array is parsed by a Moshi list adapter, which delegates each element
 * to the Coverage adapter. A bit in mask0 records whether the key was present, and the object is
 * built through the cached defaults constructor so that a missing key falls back to the class
 * default.
 */
package com.fensanix.features.coverage.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoverageApiEmbedsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CoverageApiEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("coverage")

  private val arrayListOfCoverageAdapter: JsonAdapter<ArrayList<Coverage>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Coverage::class.java),
      emptySet(), "coverage")

  @Volatile
  private var constructorRef: Constructor<CoverageApiEmbeds>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CoverageApiEmbeds").append(')') }

  override fun fromJson(reader: JsonReader): CoverageApiEmbeds {
    var coverage: ArrayList<Coverage>? = null
    // Bit 0 stands for coverage; for example, "{}" leaves mask0 at -1, so the constructor ignores
    // the null list and uses the default empty list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key that is present with a null value is an error rather than a reason to use the
          // default.
          coverage = arrayListOfCoverageAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("coverage", "coverage", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<CoverageApiEmbeds> = this.constructorRef ?:
        CoverageApiEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        coverage,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: CoverageApiEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("coverage")
    // The whole list is written, and an empty list becomes an empty JSON array.
    arrayListOfCoverageAdapter.toJson(writer, value.coverage)
    writer.endObject()
  }
}
