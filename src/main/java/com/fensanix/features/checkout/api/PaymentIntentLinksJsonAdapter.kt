/*
 * Reads and writes PaymentIntentLinks JSON with Moshi, mapping the single "self" key to a Link
 * through the adapter Moshi supplies. When "self" is absent, fromJson leaves bit 0 of the mask
 * set, so the reflective defaults constructor applies the class's default link.
 */
package com.fensanix.features.checkout.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentIntentLinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentIntentLinks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("self")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

  @Volatile
  private var constructorRef: Constructor<PaymentIntentLinks>? = null

  /**
   * 40 is the exact length: 21 for "GeneratedJsonAdapter(", 18 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PaymentIntentLinks").append(')') }

  override fun fromJson(reader: JsonReader): PaymentIntentLinks {
    var self: Link? = null
    // Cleared bits mark the defaulted parameters that were present in the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self", "self", reader)
          // Example: input {"self":{...}} turns the mask from -1 into 0xfffffffe, so bit 0 is
          // clear and the parsed link is used, while input {} keeps -1 and the null self passed
          // below is ignored.
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PaymentIntentLinks>? = constructorRef
    constructorRef = if (localConstructor == null) {
      // The signature must be (Link, Int, marker) for this lookup to find the defaults
      // constructor.
      val constructor = PaymentIntentLinks::class.java.getDeclaredConstructor(Link::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor
    } else {
      localConstructor
    }
    return constructorRef!!.newInstance(
        self,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PaymentIntentLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.endObject()
  }
}
