/*
 * Reads and writes TicketerBarcode as a JSON object with seven keys. fromJson collects each field
 * in any order, rejects explicit nulls and skips unknown keys. It then builds the object through
 * the class's reflective default-argument constructor, and a bitmask tells that constructor
 * whether validFrom and keys were present or should take their defaults. toJson emits every field
 * in declaration order and hands DateTime and the key list to adapters supplied by the Moshi
 * instance.
 */
package com.fensanix.features.tickets.api

import java.lang.reflect.Constructor

class TicketerBarcodeJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<TicketerBarcode>() {

  /**
   * The positions in this list are what selectName returns below, so their order must match the
   * when branches.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("provider", "userId", "ticketId", "validFrom", "payload", "signature", "keys")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter<String>(String::class.java, kotlin.collections.emptySet(), "provider")

  private val dateTimeAdapter: com.squareup.moshi.JsonAdapter<org.joda.time.DateTime> = moshi.adapter<org.joda.time.DateTime>(org.joda.time.DateTime::class.java, kotlin.collections.emptySet(), "validFrom")

  /**
   * The adapter is built from a parameterized ArrayList<TicketerBarcodeKey> type so that Moshi
   * resolves an adapter for the element type.
   */
  private val arrayListOfTicketerBarcodeKeyAdapter: com.squareup.moshi.JsonAdapter<java.util.ArrayList<TicketerBarcodeKey>> = moshi.adapter<java.util.ArrayList<TicketerBarcodeKey>>(com.squareup.moshi.Types.newParameterizedType(java.util.ArrayList::class.java,
      TicketerBarcodeKey::class.java), kotlin.collections.emptySet(), "keys")

  @kotlin.jvm.Volatile
  private var constructorRef: Constructor<TicketerBarcode>? = null

  /**
   * 37 is the exact length of GeneratedJsonAdapter(TicketerBarcode): 21 + 15 + 1 characters.
   */
  override fun toString(): kotlin.String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TicketerBarcode").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): TicketerBarcode {
    var provider: kotlin.String? = null
    var userId: kotlin.String? = null
    var ticketId: kotlin.String? = null
    var validFrom: org.joda.time.DateTime? = null
    var payload: kotlin.String? = null
    var signature: kotlin.String? = null
    var keys: java.util.ArrayList<TicketerBarcodeKey>? = null
    // Starts with all bits set; bits 3 and 6 match the positions of validFrom and keys, the only
    // parameters here with defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unlisted key; in that case
      // both the name and its value are skipped so the reader stays aligned.
      when (reader.selectName(this.options)) {
        0 -> provider = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("provider", "provider", reader)
        1 -> userId = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("userId", "userId", reader)
        2 -> ticketId = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("ticketId", "ticketId", reader)
        3 -> {
          validFrom = this.dateTimeAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("validFrom", "validFrom", reader)
          // Clears bit 3 so the parsed validFrom is used rather than DateTime.now().
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> payload = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("payload", "payload", reader)
        5 -> signature = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("signature", "signature", reader)
        6 -> {
          keys = this.arrayListOfTicketerBarcodeKeyAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("keys", "keys", reader)
          // Clears bit 6; with both fields present the mask becomes 0xffffffb7.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<TicketerBarcode> = this.constructorRef ?:
        TicketerBarcode::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java, org.joda.time.DateTime::class.java, kotlin.String::class.java, kotlin.String::class.java, java.util.ArrayList::class.java, kotlin.Int::class.javaPrimitiveType,
        com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    // Any required string that never appeared throws here. validFrom and keys may be null, because
    // their set mask bits make the constructor substitute DateTime.now() and an empty list. The
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
        provider ?: throw com.squareup.moshi.internal.Util.missingProperty("provider", "provider", reader),
        userId ?: throw com.squareup.moshi.internal.Util.missingProperty("userId", "userId", reader),
        ticketId ?: throw com.squareup.moshi.internal.Util.missingProperty("ticketId", "ticketId", reader),
        validFrom,
        payload ?: throw com.squareup.moshi.internal.Util.missingProperty("payload", "payload", reader),
        signature ?: throw com.squareup.moshi.internal.Util.missingProperty("signature", "signature", reader),
        keys,
        mask0,
        null
    )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: TicketerBarcode?) {
    // A null value is rejected here; wrapping this adapter with nullSafe() writes JSON null
    // instead.
    if (value == null) {
      throw kotlin.NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    this.stringAdapter.toJson(writer, value.provider)
    writer.name("userId")
    this.stringAdapter.toJson(writer, value.userId)
    writer.name("ticketId")
    this.stringAdapter.toJson(writer, value.ticketId)
    writer.name("validFrom")
    this.dateTimeAdapter.toJson(writer, value.validFrom)
    writer.name("payload")
    this.stringAdapter.toJson(writer, value.payload)
    writer.name("signature")
    this.stringAdapter.toJson(writer, value.signature)
    writer.name("keys")
    this.arrayListOfTicketerBarcodeKeyAdapter.toJson(writer, value.keys)
    writer.endObject()
  }
}
