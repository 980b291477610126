/*
 * Moshi adapter for PaymentResponse, whose embeds type is generic. The one type argument picks the
 * adapter for _embedded. fromJson reads _embedded, _links and status and records in a bit mask
 * which keys were present. It then calls, by reflection, the constructor Kotlin adds for default
 * arguments, so absent keys take the class defaults. toJson always writes all three keys.
 */
package com.fensanix.features.checkout.api

import com.fensanix.api.Embeds
import com.fensanix.api.Links
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class PaymentResponseJsonAdapter<E : Embeds>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<PaymentResponse<E>>() {
  init {
    // Moshi passes one Type per type parameter, and PaymentResponse has only E.
    require(types.size == 1) {
          "TypeVariable mismatch: Expecting 1 type for generic type variables [E], but received " + types.size
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("_embedded", "_links", "status")

  private val nullableEAdapter: JsonAdapter<E?> = moshi.adapter(types[0], emptySet(), "embeds")

  private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java,
      emptySet(), "links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * Cached after the first lookup. Volatile makes the cached value visible to other threads; a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentResponse<E>>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PaymentResponse").append(')') }

  override fun fromJson(reader: JsonReader): PaymentResponse<E> {
    var embeds: E? = null
    var links: Links? = null
    var status: String? = null
    // All bits start set, meaning use the default: bit 0 is embeds, bit 1 is links, bit 2 is
    // status.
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
          embeds = nullableEAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null _embedded
          // stays null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          links = nullableLinksAdapter.fromJson(reader)
          // An explicit null _links gives null links, while an absent key gives the default
          // Links().
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // status is non-null: a JSON null throws, and an absent key leaves bit 2 set, so the
          // default empty string applies.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PaymentResponse<E>> = this.constructorRef ?:
        (PaymentResponse::class.java.getDeclaredConstructor(Embeds::class.java, Links::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as
        Constructor<PaymentResponse<E>>).also { this.constructorRef = it }
    // Example: a body with only status leaves mask at 0xfffffffb. Bits 0 and 1 are still set, so
    // embeds defaults to null and links to Links(). The final null fills the marker parameter.
    return localConstructor.newInstance(
      embeds,
      links,
      status,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: PaymentResponse<E>?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_embedded")
    nullableEAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    nullableLinksAdapter.toJson(writer, value.links)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
