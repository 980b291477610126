/*
 * Reads and writes LineBrand JSON objects keyed "name", "display" and "_links", passing each value
 * to a Moshi adapter obtained once in the constructor. fromJson collects the three fields in one
 * pass and skips unknown keys. It then builds the object through a reflected constructor that
 * takes a default-argument bitmask; that constructor is looked up on first use and cached. toJson
 * writes the same three keys in a fixed order.
 */
package com.fensanix.features.lines.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LineBrandJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LineBrand>() {
  /**
   * selectName returns each key's index in this list, so cases 0, 1 and 2 in fromJson depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "display",
      "_links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "display")

  private val lineBrandLinksAdapter: JsonAdapter<LineBrandLinks> =
      moshi.adapter(LineBrandLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<LineBrand>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("LineBrand").append(')') }

  override fun fromJson(reader: JsonReader): LineBrand {
    var name: String? = null
    var display: String? = null
    var links: LineBrandLinks? = null
    // All bits start set, and a set bit asks the constructor to use that parameter's declared
    // default; only links clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> display = nullableStringAdapter.fromJson(reader)
        2 -> {
          links = lineBrandLinksAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("links", "_links", reader)
          // Clearing bit 2 marks links as supplied, so -1 becomes -5. A missing "_links" leaves
          // the bit set and the default applies, while an explicit null throws above.
          mask0 = mask0 and 0xfffffffb.toInt()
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
    var localConstructor: Constructor<LineBrand>? = constructorRef
    if (localConstructor == null) {
      localConstructor = LineBrand::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, LineBrandLinks::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = localConstructor
    }
    // A missing "name" key throws here, after the whole object has been consumed; the trailing
    // null fills the marker parameter.
    val result = localConstructor!!.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        display,
        links,
        mask0,
        null
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value: LineBrand?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("display")
    nullableStringAdapter.toJson(writer, value.display)
    writer.name("_links")
    lineBrandLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
