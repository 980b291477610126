/*
 * Converts PaymentIntentResponse to and from JSON with Moshi. fromJson reads _embedded and _links
 * through their own adapters and clears a mask bit for each one that is present. It then builds
 * the object through a cached reflective Kotlin defaults constructor, so any absent part takes the
 * class default. toJson writes both parts back.
 */
package com.fensanix.features.checkout.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentIntentResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentIntentResponse>() {
  /**
   * A name's position in this list is its branch number in fromJson: 0 for _embedded and 1 for
   * _links.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_embedded",
      "_links")

  private val paymentIntentEmbedsAdapter: JsonAdapter<PaymentIntentEmbeds> =
      moshi.adapter(PaymentIntentEmbeds::class.java, emptySet(), "embeds")

  private val paymentIntentLinksAdapter: JsonAdapter<PaymentIntentLinks> =
      moshi.adapter(PaymentIntentLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<PaymentIntentResponse>? = null

  /**
   * 43 = 21 for "GeneratedJsonAdapter(" + 21 for "PaymentIntentResponse" + 1 for ")".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PaymentIntentResponse").append(')') }

  override fun fromJson(reader: JsonReader): PaymentIntentResponse {
    var embeds: PaymentIntentEmbeds? = null
    var links: PaymentIntentLinks? = null
    // Cleared bits mark the defaulted parameters that were present in the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          embeds = paymentIntentEmbedsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("embeds", "_embedded", reader)
          // Bit 0 matches embeds, the first constructor parameter, and an explicit null throws
          // instead of falling back to the default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          links = paymentIntentLinksAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("links", "_links", reader)
          // Bit 1 matches links, so with both keys present the mask is 0xfffffffc and neither
          // default is used.
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PaymentIntentResponse>? = constructorRef
    constructorRef = if (localConstructor == null) {
      val constructor = PaymentIntentResponse::class.java.getDeclaredConstructor(PaymentIntentEmbeds::class.java,
          PaymentIntentLinks::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor
    } else {
      localConstructor
    }
    // Passing null for a part whose bit is still set does no harm, because the constructor
    // substitutes the default for it.
    return constructorRef!!.newInstance(
        embeds,
        links,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PaymentIntentResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_embedded")
    paymentIntentEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    paymentIntentLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
