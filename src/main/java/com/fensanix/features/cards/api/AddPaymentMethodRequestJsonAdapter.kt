/*
 * Moshi adapter that reads and writes AddPaymentMethodRequest as a JSON object with one string
 * key, token. fromJson matches each name against options and skips unknown keys. If token repeats,
 * the last value wins. toJson writes the token and refuses a null request.
 */
package com.fensanix.features.cards.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AddPaymentMethodRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddPaymentMethodRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String {
    val result = StringBuilder(45)
    result.append("GeneratedJsonAdapter").append('(').append("AddPaymentMethodRequest").append(')')
    return result.toString()
  }

  override fun fromJson(reader: JsonReader): AddPaymentMethodRequest {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is the only entry in options. An explicit JSON null throws at once instead of
        // leaving token unset.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing token throws here, after the whole object has been read.
    return AddPaymentMethodRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AddPaymentMethodRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }
}
