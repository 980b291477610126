/*
 * Converts StopVisit to and from JSON with Moshi. fromJson walks the object once, matching names
 * against options, storing each value in a local and clearing that field's bit in mask0; unknown
 * names are skipped. It then calls Kotlin's defaults constructor, found by reflection on first use
 * and cached in constructorRef, so any field the JSON lacked receives the default declared in
 * StopVisit. toJson writes all six names in a fixed order.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StopVisitJsonAdapter(moshi: Moshi) : JsonAdapter<StopVisit>() {
  /**
   * Positions 0 to 5 are what selectName returns and must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("displayTime",
      "aimedDepartureTime", "expectedDepartureTime", "destinationName", "_links", "_nonce")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayTime")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "aimedDepartureTime")

  private val stopVisitLinksAdapter: JsonAdapter<StopVisitLinks> =
      moshi.adapter(StopVisitLinks::class.java, emptySet(), "links")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "_nonce")

  @Volatile
  private var constructorRef: Constructor<StopVisit>? = null

  override fun toString(): String = "GeneratedJsonAdapter(StopVisit)"

  override fun fromJson(reader: JsonReader): StopVisit {
    var localConstructor: Constructor<StopVisit>? = constructorRef
    var `displayTime`: String? = null
    var `aimedDepartureTime`: String? = null
    var `expectedDepartureTime`: String? = null
    var `destinationName`: String? = null
    var `links`: StopVisitLinks? = null
    var `_nonce`: Long = 0L
    // Bit i set means field i was absent. If the JSON has only displayTime and _links, clearing
    // bits 0 and 4 leaves 0xFFFFFFEE, so the two times and destinationName become null and _nonce
    // becomes 0 by default.
    var `mask0` = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected for displayTime; only an absent key falls back to
          // the empty default string.
          displayTime = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("displayTime", "displayTime", reader)
          `mask0` = `mask0` and 0xfffffffe.toInt()
        }
        1 -> {
          aimedDepartureTime = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xfffffffd.toInt()
        }
        2 -> {
          expectedDepartureTime = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xfffffffb.toInt()
        }
        3 -> {
          destinationName = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xfffffff7.toInt()
        }
        4 -> {
          links = stopVisitLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
              "_links", reader)
          `mask0` = `mask0` and 0xffffffef.toInt()
        }
        5 -> {
          // Same rule as displayTime: a null _nonce throws, and a missing one defaults to 0.
          `_nonce` = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_nonce", "_nonce",
              reader)
          `mask0` = `mask0` and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter list is the six fields, then the Int mask and the marker type Kotlin adds to
    // constructors that have default arguments.
    if (localConstructor == null) {
      localConstructor = StopVisit::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, StopVisitLinks::class.java,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // Locals for absent fields are still null or 0 and are ignored because their mask bits are
    // set.
    return localConstructor!!.newInstance(displayTime, aimedDepartureTime, expectedDepartureTime,
        destinationName, links, `_nonce`, `mask0`, null)
  }

  override fun toJson(writer: JsonWriter, value: StopVisit?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("displayTime")
    stringAdapter.toJson(writer, value.displayTime)
    writer.name("aimedDepartureTime")
    nullableStringAdapter.toJson(writer, value.aimedDepartureTime)
    writer.name("expectedDepartureTime")
    nullableStringAdapter.toJson(writer, value.expectedDepartureTime)
    writer.name("destinationName")
    nullableStringAdapter.toJson(writer, value.destinationName)
    writer.name("_links")
    stopVisitLinksAdapter.toJson(writer, value.links)
    writer.name("_nonce")
    longAdapter.toJson(writer, value._nonce)
    writer.endObject()
  }
}
