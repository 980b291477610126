/*
 * Reads and writes PaymentRequest as a JSON object with six named fields. fromJson collects values
 * into locals and records in a bitmask which optional fields appeared. It then builds the object
 * through Kotlin's synthetic defaults constructor, so absent optional fields take their declared
 * defaults. That constructor is looked up reflectively once and cached. toJson writes every field
 * by name through per-type adapters taken from the Moshi instance at construction, with
 * stringAdapter shared by topupId and nonce.
 */
package com.fensanix.features.checkout.api

import com.fensanix.features.cards.api.PaymentMethodCard
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PaymentRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentRequest>() {
  /**
   * A name's position in this list is the index selectName returns, so the when branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("password", "paymentMethod",
      "topupId", "price", "nonce", "recipient")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "password")

  private val paymentMethodCardAdapter: JsonAdapter<PaymentMethodCard> =
      moshi.adapter<PaymentMethodCard>(PaymentMethodCard::class.java, emptySet(), "paymentMethod")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "topupId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "price")

  private val nullableRecipientAdapter: JsonAdapter<Recipient?> =
      moshi.adapter<Recipient?>(Recipient::class.java, emptySet(), "recipient")

  @Volatile
  private var constructorRef: Constructor<PaymentRequest>? = null

  override fun toString(): String {
    // 36 is the exact length of GeneratedJsonAdapter(PaymentRequest): 20 + 1 + 14 + 1.
    val result = StringBuilder(36)
    result.append("GeneratedJsonAdapter").append('(').append("PaymentRequest").append(')')
    return result.toString()
  }

  override fun fromJson(reader: JsonReader): PaymentRequest {
    var password: String? = null
    var paymentMethod: PaymentMethodCard? = null
    var topupId: String? = null
    var price: Int = 0
    var nonce: String? = null
    var recipient: Recipient? = null
    // With all bits set, every default applies; clearing bit n marks constructor parameter n as
    // supplied. Only password (bit 0), price (bit 3) and recipient (bit 5) have defaults and clear
    // bits. For example, reading price leaves -1 and 0xfffffff7 = -9.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          password = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // Required fields clear no bit. An explicit JSON null throws here, while an absent key
        // throws missingProperty after the loop.
        1 -> paymentMethod = paymentMethodCardAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("paymentMethod", "paymentMethod", reader)
        2 -> topupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topupId",
            "topupId", reader)
        3 -> {
          price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> nonce = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonce", "nonce",
            reader)
        5 -> {
          recipient = nullableRecipientAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PaymentRequest> = this.constructorRef ?:
        PaymentRequest::class.java.getDeclaredConstructor(String::class.java, PaymentMethodCard::class.java,
        String::class.java, Int::class.java, String::class.java, Recipient::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the declared parameter order, then the mask and a null marker. With mask
    // -9, price comes from JSON while password and recipient get their defaults.
    return localConstructor.newInstance(
        password,
        paymentMethod ?: throw Util.missingProperty("paymentMethod", "paymentMethod", reader),
        topupId ?: throw Util.missingProperty("topupId", "topupId", reader),
        price,
        nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
        recipient,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Every name is always emitted, even for null values; the writer's serializeNulls setting
   * decides whether null entries reach the output.
   */
  override fun toJson(writer: JsonWriter, value: PaymentRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password")
    nullableStringAdapter.toJson(writer, value.password)
    writer.name("paymentMethod")
    paymentMethodCardAdapter.toJson(writer, value.paymentMethod)
    writer.name("topupId")
    stringAdapter.toJson(writer, value.topupId)
    writer.name("price")
    intAdapter.toJson(writer, value.price)
    writer.name("nonce")
    stringAdapter.toJson(writer, value.nonce)
    writer.name("recipient")
    nullableRecipientAdapter.toJson(writer, value.recipient)
    writer.endObject()
  }
}
