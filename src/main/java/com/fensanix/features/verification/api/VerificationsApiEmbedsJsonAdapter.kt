/*
 * Converts VerificationsApiEmbeds to and from a JSON object whose one recognized key,
 * verification:active, holds a list read and written by an adapter for ArrayList of Verification.
 * Other keys are skipped. The object is built through a cached reflected constructor, so a missing
 * key leaves the list at its default.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerificationsApiEmbedsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerificationsApiEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("verification:active")

  private val arrayListOfVerificationAdapter: JsonAdapter<ArrayList<Verification>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Verification::class.java),
      emptySet(), "verifications")

  @Volatile
  private var constructorRef: Constructor<VerificationsApiEmbeds>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("VerificationsApiEmbeds").append(')') }

  override fun fromJson(reader: JsonReader): VerificationsApiEmbeds {
    var verifications: ArrayList<Verification>? = null
    // Bit 0 stands for verifications and is cleared only when the key is read. An object without
    // the key, such as {}, passes -1, and the constructor keeps its default empty list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A present key with a JSON null value is rejected here rather than falling back to
            // the default.
            verifications = arrayListOfVerificationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verifications",
                "verification:active", reader)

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
    val localConstructor: Constructor<VerificationsApiEmbeds> = this.constructorRef ?: VerificationsApiEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        verifications,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: VerificationsApiEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("verification:active")
    // The key is always written, so an empty list is emitted as [] rather than left out.
    arrayListOfVerificationAdapter.toJson(writer, value.verifications)
    writer.endObject()
  }
}
