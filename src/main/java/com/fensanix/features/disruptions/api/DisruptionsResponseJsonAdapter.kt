/*
 * Reads and writes DisruptionsResponse as a JSON object whose "_embedded" key holds the embeds.
 * That nested object is handed to the DisruptionsResponseEmbeds adapter from Moshi, and unknown
 * keys are skipped. The instance is built through the default-arguments constructor, so a missing
 * "_embedded" falls back to the declared default for embeds.
 */
package com.fensanix.features.disruptions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DisruptionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DisruptionsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("_embedded")

  private val disruptionsResponseEmbedsAdapter: JsonAdapter<DisruptionsResponseEmbeds> =
      moshi.adapter(DisruptionsResponseEmbeds::class.java, emptySet(), "embeds")

  @Volatile
  private var constructorRef: Constructor<DisruptionsResponse>? = null

  /**
   * Capacity 41 matches "GeneratedJsonAdapter(DisruptionsResponse)": 21 + 19 + 1 characters.
   */
  override fun toString(): String =
      buildString(41) {
        append("GeneratedJsonAdapter(")
        append("DisruptionsResponse")
        append(')')
      }

  override fun fromJson(reader: JsonReader): DisruptionsResponse {
    var embeds: DisruptionsResponseEmbeds? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null under "_embedded" is rejected with an exception naming both the property
          // and the JSON key.
          embeds = disruptionsResponseEmbedsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("embeds",
              "_embedded", reader)
          // Clearing bit 0 (mask -2) marks embeds as supplied. If the key never appears, the mask
          // stays -1 and the constructor uses the default even though the local is null.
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
    val localConstructor: Constructor<DisruptionsResponse> = this.constructorRef ?:
        DisruptionsResponse::class.java.getDeclaredConstructor(DisruptionsResponseEmbeds::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the DefaultConstructorMarker slot, which only distinguishes this
    // synthetic constructor from the primary one.
    return localConstructor.newInstance(embeds, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: DisruptionsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_embedded")
    disruptionsResponseEmbedsAdapter.toJson(writer, value.embeds)
    writer.endObject()
  }
}
