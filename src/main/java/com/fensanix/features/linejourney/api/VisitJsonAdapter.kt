/*
 * Reads and writes Visit as a JSON object with the keys "aimedArrivalTime", "aimedDepartureTime"
 * and "_links". Both date keys share one nullable Date adapter, and "_links" uses a VisitLinks
 * adapter from the same Moshi instance. fromJson tracks which keys appeared in a bit mask and
 * passes it to a cached reflected constructor, so missing keys fall back to Visit's defaults.
 * toJson always writes all three keys.
 */
package com.fensanix.features.linejourney.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class VisitJsonAdapter(moshi: Moshi) : JsonAdapter<Visit>() {
  private val options: JsonReader.Options = JsonReader.Options.of("aimedArrivalTime",
      "aimedDepartureTime", "_links")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "aimedArrivalTime")

  private val visitLinksAdapter: JsonAdapter<VisitLinks> = moshi.adapter(VisitLinks::class.java,
      emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<Visit>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Visit"})"

  override fun fromJson(reader: JsonReader): Visit {
    var aimedArrivalTime: Date? = null
    var aimedDepartureTime: Date? = null
    var links: VisitLinks? = null
    // Bits 0, 1 and 2 stand for the three parameters. Each starts set, meaning use the default,
    // and each key read clears its bit. For example, an object with only "aimedArrivalTime" ends
    // with 0xfffffffe, so the departure time defaults to null and links defaults to a new
    // VisitLinks().
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          aimedArrivalTime = nullableDateAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        1 -> {
          aimedDepartureTime = nullableDateAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit null for "_links" is rejected with an error. An absent key instead leaves
          // bit 2 set, so the default applies.
          links = visitLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links",
              reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Visit> = this.constructorRef ?:
        Visit::class.java.getDeclaredConstructor(Date::class.java, Date::class.java,
        VisitLinks::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(aimedArrivalTime, aimedDepartureTime, links, mask1, null)
  }

  override fun toJson(writer: JsonWriter, value: Visit?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aimedArrivalTime")
    nullableDateAdapter.toJson(writer, value.aimedArrivalTime)
    writer.name("aimedDepartureTime")
    nullableDateAdapter.toJson(writer, value.aimedDepartureTime)
    writer.name("_links")
    visitLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
