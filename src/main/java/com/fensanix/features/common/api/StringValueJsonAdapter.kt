/*
 * Converts StringValue objects to and from JSON objects with the keys "value", "processed" and
 * "summary" using Moshi. fromJson reads keys in any order and records in a bitmask which optional
 * keys were present. It then builds the object through StringValue's synthetic defaults
 * constructor, found by reflection once and then cached. toJson always writes all three keys.
 */
package com.fensanix.features.common.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StringValueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StringValue>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "processed",
      "summary")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "processed")

  @Volatile
  private var constructorRef: Constructor<StringValue>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("StringValue").append(')') }

  override fun fromJson(reader: JsonReader): StringValue {
    var value_: String? = null
    var processed: String? = null
    var summary: String? = null
    // Each set bit tells the defaults constructor to use that parameter's default; for example,
    // JSON with only "value" and "processed" leaves mask0 as 0xfffffffd, so summary takes its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "value" fails here, while a missing "value" key fails later at
        // construction; bit 0 is never cleared.
        0 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
            "value", reader)
        1 -> {
          processed = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          summary = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The two trailing parameter types are the bitmask and the constructor marker of the defaults
    // constructor; because the field is @Volatile, two threads racing here only do the lookup
    // twice.
    val localConstructor: Constructor<StringValue> = this.constructorRef ?:
        StringValue::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        value_ ?: throw Util.missingProperty("value_", "value", reader),
        processed,
        summary,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: StringValue?) {
    if (value == null) {
      // This adapter never writes a JSON null for the object itself.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.name("processed")
    nullableStringAdapter.toJson(writer, value.processed)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value.summary)
    writer.endObject()
  }
}
