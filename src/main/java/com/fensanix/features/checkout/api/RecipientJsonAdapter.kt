/*
 * Converts Recipient to and from a JSON object with email and name keys, using one nullable string
 * adapter for both. It records which keys are present in a bitmask and calls the synthetic
 * defaults constructor, cached after its first lookup, so missing keys get the class defaults.
 */
package com.fensanix.features.checkout.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecipientJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Recipient>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "email")

  @Volatile
  private var constructorRef: Constructor<Recipient>? = null

  override fun toString(): String {
    // 31 matches the length of GeneratedJsonAdapter(Recipient): 20 + 1 + 9 + 1.
    val result = StringBuilder(31)
    result.append("GeneratedJsonAdapter").append('(').append("Recipient").append(')')
    return result.toString()
  }

  override fun fromJson(reader: JsonReader): Recipient {
    var email: String? = null
    var name: String? = null
    // Bit 0 stands for email and bit 1 for name. For an object holding only email, mask0 becomes
    // -2, so name keeps its default while email keeps whatever was read, even null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Recipient> = this.constructorRef ?:
        Recipient::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        email,
        name,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value: Recipient?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
