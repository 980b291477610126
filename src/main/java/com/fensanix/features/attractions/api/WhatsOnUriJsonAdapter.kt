/*
 * Converts WhatsOnUri objects to and from JSON objects keyed "uri" and "title", using one Moshi
 * String adapter for both fields. fromJson gathers values into locals and records in a bit mask
 * whether title was present. It then builds the object through a cached reflective constructor
 * that takes that mask and a marker, so Kotlin's default for title applies when the key is absent.
 * toJson always writes both keys.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsOnUriJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WhatsOnUri>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri",
      "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uri")

  /**
   * Looked up once and reused; concurrent first calls may each look it up and store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<WhatsOnUri>? = null

  override fun toString(): String {
    return buildString(32) {
      append("GeneratedJsonAdapter(").append("WhatsOnUri").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): WhatsOnUri {
    var uri: String? = null
    var title: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, not only a missing key.
        0 -> uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri",
            reader)
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          // Clearing bit 1 (-1 and 0xfffffffd gives -3) marks the second parameter, title, as
          // supplied, so its default is not used.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown keys are skipped, so extra server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<WhatsOnUri>? = this.constructorRef
        ?: WhatsOnUri::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // A missing uri throws; title may still be null here, and the mask then makes the constructor
    // use its default instead.
    val result = localConstructor!!.newInstance(
        uri ?: throw Util.missingProperty("uri", "uri", reader), title, mask0, null)
    return result
  }

  override fun toJson(writer: JsonWriter, value: WhatsOnUri?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    stringAdapter.toJson(writer, value.uri)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
