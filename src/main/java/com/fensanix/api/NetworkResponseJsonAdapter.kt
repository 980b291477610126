/*
 * Converts a JSON object with a single "_links" key to NetworkResponse and back, using whatever
 * adapter Moshi supplies for NetworkLinks. fromJson records the value, clears its mask bit, then
 * calls a cached reflective constructor that fills in defaults for unset bits.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetworkResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("_links")

  private val networkLinksAdapter: JsonAdapter<NetworkLinks> = moshi.adapter(NetworkLinks::class.java,
      emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<NetworkResponse>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("NetworkResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): NetworkResponse {
    var localVarLinks: NetworkLinks? = null
    // If "_links" never appears, bit 0 stays set and the constructor falls back to NetworkLinks().
    // An explicit JSON null instead throws in the branch below.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // links
          localVarLinks = networkLinksAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("links", "_links", reader)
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
    val localVarResult0 = constructorRef ?: NetworkResponse::class.java.getDeclaredConstructor(NetworkLinks::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
    }
    return localVarResult0.newInstance(
        localVarLinks,
        mask0,
        null
    )
  }

  /**
   * Always writes "_links", even when it holds the default; a null response throws instead of
   * being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: NetworkResponse?) {
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("_links")
      networkLinksAdapter.toJson(writer, value.links)
      writer.endObject()
  }
}
