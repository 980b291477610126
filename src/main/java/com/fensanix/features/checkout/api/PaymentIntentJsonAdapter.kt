/*
 * Converts PaymentIntent objects to and from JSON with Moshi. fromJson reads each field into a
 * local variable and uses a bit mask to record which constructor parameters with defaults appeared
 * in the JSON. It then builds the object through a cached reflective constructor, which fills in
 * the Kotlin defaults for any bits still set. toJson writes every property back under its JSON
 * name, and hands _embedded and _links to their own adapters.
 */
package com.fensanix.features.checkout.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentIntentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentIntent>() {
  /**
   * selectName returns a name's position in this list, 0 for "id" through 7 for "status", or -1
   * for any other name, so the when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "secret",
      "account",
      "publishable_key",
      "gateway",
      "_embedded",
      "_links",
      "status")

  /**
   * All five non-null string properties share this adapter, and each call site rejects a null
   * result itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val paymentIntentEmbedsAdapter: JsonAdapter<PaymentIntentEmbeds> =
      moshi.adapter(PaymentIntentEmbeds::class.java, emptySet(), "embeds")

  private val paymentIntentLinksAdapter: JsonAdapter<PaymentIntentLinks> =
      moshi.adapter(PaymentIntentLinks::class.java, emptySet(), "links")

  /**
   * The reflective constructor is cached so the lookup runs once, although two threads racing on
   * the first call may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentIntent>? = null

  /**
   * 35 = 21 for "GeneratedJsonAdapter(" + 13 for "PaymentIntent" + 1 for ")".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PaymentIntent").append(')') }

  override fun fromJson(reader: JsonReader): PaymentIntent {
    var id: String? = null
    var secret: String? = null
    var account: String? = null
    var key: String? = null
    var gateway: String? = null
    var embeds: PaymentIntentEmbeds? = null
    var links: PaymentIntentLinks? = null
    var status: String? = null
    // Cleared bits mark the defaulted parameters that were present in the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          secret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secret", "secret",
              reader)
        }
        2 -> {
          account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account",
              "account", reader)
        }
        3 -> {
          key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key",
              "publishable_key", reader)
        }
        4 -> {
          gateway = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gateway",
              "gateway", reader)
          // Clears bit 4, which is gateway's place among the constructor parameters, so the parsed
          // value replaces the default.
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          embeds = paymentIntentEmbedsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("embeds", "_embedded", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          links = paymentIntentLinksAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("links", "_links", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          // Null is accepted here, but the bit below is still cleared, so an explicit null
          // replaces the default instead of falling back to it.
          status = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PaymentIntent>? = constructorRef
    // The types must match the defaults constructor exactly: the eight properties, then the Int
    // mask, then the marker; otherwise the lookup throws.
    constructorRef = if (localConstructor == null) {
      val constructor = PaymentIntent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          PaymentIntentEmbeds::class.java, PaymentIntentLinks::class.java, String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor
    } else {
      localConstructor
    }
    // Required fields are checked only after the whole object has been read. Worked mask: JSON
    // with gateway and status but no _embedded or _links clears only bits 4 and 7, leaving
    // 0xffffff6f, so embeds and links get their defaults and the nulls passed for them are
    // ignored.
    return constructorRef!!.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        secret ?: throw Util.missingProperty("secret", "secret", reader),
        account ?: throw Util.missingProperty("account", "account", reader),
        key ?: throw Util.missingProperty("key", "publishable_key", reader),
        gateway,
        embeds,
        links,
        status,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PaymentIntent?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("secret")
    stringAdapter.toJson(writer, value.secret)
    writer.name("account")
    stringAdapter.toJson(writer, value.account)
    writer.name("publishable_key")
    stringAdapter.toJson(writer, value.key)
    writer.name("gateway")
    stringAdapter.toJson(writer, value.gateway)
    writer.name("_embedded")
    paymentIntentEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    paymentIntentLinksAdapter.toJson(writer, value.links)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
