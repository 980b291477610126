/*
 * Converts Coverage to and from JSON with the keys "id", "name", "description", "colors" and
 * "_links", where "_links" maps to the links property. fromJson reads keys in any order, keeps
 * each value in a local, and clears one bit of mask0 for each key it sees. It then passes the
 * values and the mask to Coverage's defaults constructor, found by reflection once and cached in
 * constructorRef. Keys missing from the JSON therefore take the Kotlin defaults. The area property
 * has no key here, so it is never read or written.
 */
package com.fensanix.features.coverage.api

import com.fensanix.api.model.Colours
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoverageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Coverage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
      "colors", "_links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val coloursAdapter: JsonAdapter<Colours> = moshi.adapter(Colours::class.java, emptySet(),
      "colors")

  private val coverageLinksAdapter: JsonAdapter<CoverageLinks> =
      moshi.adapter(CoverageLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<Coverage>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Coverage").append(')') }

  override fun fromJson(reader: JsonReader): Coverage {
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var colors: Colours? = null
    var links: CoverageLinks? = null
    // Bits 0 to 4 stand for id, name, description, colors and links; for example,
    // {"id":"a","colors":{}} clears bits 0 and 3, giving 0xfffffff6, so name, description and
    // links take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for a non-null property throws, while a missing key falls back to the
          // default, such as an empty id.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // The only property that accepts an explicit null, and a null read here is passed to the
          // constructor as is.
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          colors = coloursAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors", "colors",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // The error names both the property "links" and the JSON key "_links", so messages point
          // to the right place in the payload.
          links = coverageLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
          "_links", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Coverage> = this.constructorRef ?:
        Coverage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Colours::class.java, CoverageLinks::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        name,
        description,
        colors,
        links,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Coverage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written on each call, including description when it is null.
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("colors")
    coloursAdapter.toJson(writer, value.colors)
    writer.name("_links")
    coverageLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
