/*
 * Converts TicketerBarcodeKey to and from a JSON object with the names start, end and key. The two
 * timestamps go through whatever DateTime adapter the supplied Moshi instance provides, and the
 * key goes through its String adapter. fromJson collects each value into a nullable local and
 * builds the object only after the JSON object closes, so the names may appear in any order. If a
 * name repeats, the last value wins.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

class TicketerBarcodeKeyJsonAdapter(moshi: Moshi) : JsonAdapter<TicketerBarcodeKey>() {
  /**
   * selectName returns the position of a name in this list, so the 0, 1 and 2 branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start",
      "end", "key")

  private val dateTimeAdapter: JsonAdapter<DateTime> =
      moshi.adapter(DateTime::class.java, emptySet(), "start")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TicketerBarcodeKey").append(')') }

  override fun fromJson(reader: JsonReader): TicketerBarcodeKey {
    var start: DateTime? = null
    var end: DateTime? = null
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. A name that is absent is caught
        // only after the loop.
        0 -> start = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        1 -> end = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end",
            reader)
        2 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If any of the three names never appeared, its local is still null, and missingProperty
    // throws with the reader's path.
    return TicketerBarcodeKey(
        start = start ?: throw Util.missingProperty("start", "start", reader),
        end = end ?: throw Util.missingProperty("end", "end", reader),
        key = key ?: throw Util.missingProperty("key", "key", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TicketerBarcodeKey?) {
    // Only non-null values are written, so a nullable field must use this adapter wrapped by
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    dateTimeAdapter.toJson(writer, value.start)
    writer.name("end")
    dateTimeAdapter.toJson(writer, value.end)
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.endObject()
  }
}
