/*
 * Reads and writes WhatsOnUrl as a JSON object with a single "url" key through Moshi's String
 * adapter. fromJson scans every key, keeps the last "url" value and skips all others. Because
 * there are no defaulted parameters, it calls the constructor directly.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WhatsOnUrlJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WhatsOnUrl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun toString(): String {
    return buildString(32) {
      append("GeneratedJsonAdapter(").append("WhatsOnUrl").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): WhatsOnUrl {
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for url throws at once rather than being treated as missing.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent url key throws missingProperty only after the whole object has been consumed.
    val result = WhatsOnUrl(
        url ?: throw Util.missingProperty("url", "url", reader)
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value: WhatsOnUrl?) {
    // Null input needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
