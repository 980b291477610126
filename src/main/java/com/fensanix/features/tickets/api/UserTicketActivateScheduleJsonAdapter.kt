/*
 * Moshi adapter for UserTicketActivateSchedule. It reads only "description" and skips every other
 * key. It builds the object through Kotlin's synthetic defaults constructor, which is found by
 * reflection once and cached.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserTicketActivateScheduleJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserTicketActivateSchedule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  @Volatile
  private var constructorRef: Constructor<UserTicketActivateSchedule>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("UserTicketActivateSchedule").append(')') }

  override fun fromJson(reader: JsonReader): UserTicketActivateSchedule? {
    var description: String? = null
    // Bit 0 set means description takes its default. It stays set when the key is absent and is
    // cleared (mask becomes 0xfffffffe) once the key is read, even if its value is null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup uses the declared String parameter followed by the int mask and the marker type,
    // the signature of Kotlin's defaults constructor. It is cached after the first call so later
    // reads skip reflection.
    val localConstructor: Constructor<UserTicketActivateSchedule> = this.constructorRef ?:
        UserTicketActivateSchedule::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
          }
    return localConstructor.newInstance(
      description,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: UserTicketActivateSchedule?) {
    // Null values must be handled by a nullSafe wrapper rather than here.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
