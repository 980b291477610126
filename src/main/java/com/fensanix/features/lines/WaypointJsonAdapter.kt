/*
 * Reads and writes Waypoint as JSON objects keyed "id", "principle" and "_links", and the
 * WaypointLinks adapter from Moshi handles the nested links object. It uses the same mask and
 * default-constructor scheme as the TimetableLinks adapter. Missing keys fall back to an empty id,
 * false and an empty WaypointLinks, while an explicit JSON null for any of the three keys throws.
 */
package com.fensanix.features.lines

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for adapting json representing a route way point to the Waypoint model
 */
class WaypointJsonAdapter(moshi: Moshi) : JsonAdapter<Waypoint>() {
  @Volatile
  private var constructorRef: Constructor<Waypoint>? = null

    /**
     * selectName returns indices 0, 1 and 2 for these names in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
      "principle", "_links")
  
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")
  
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "principle")
  
  private val waypointLinksAdapter: JsonAdapter<WaypointLinks> = moshi.adapter(WaypointLinks::class.java,
      emptySet(), "links")

  
  override fun toString(): String = "GeneratedJsonAdapter(${"Waypoint"})"
  
  override fun fromJson(reader: JsonReader): Waypoint {
    var id: String? = null
    // This false start value does not decide the result for a missing key: if "principle" never
    // appears, bit 1 of mask0 stays set and the constructor's own default is used.
    var principle: Boolean? = false
    var links: WaypointLinks? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "id", reader)
          // Clearing bit 0 marks id as supplied; a repeated key overwrites the earlier value and
          // clears the same bit again.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          principle = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("principle", "principle", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          links = waypointLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
              "_links", reader)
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
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Waypoint> = this.constructorRef ?: Waypoint::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, WaypointLinks::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      id,
      principle,
      links,
      mask0,
      null
    )
  }
  
  /**
   * A null Waypoint throws; otherwise all three keys are always written.
   */
  override fun toJson(writer: JsonWriter, value_: Waypoint?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("principle")
    booleanAdapter.toJson(writer, value_.principle)
    writer.name("_links")
    waypointLinksAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}
