/*
 * Converts the JSON links object into NetworkLinks and back, mapping seven JSON keys such as
 * "naptan:stops" and "timetable" onto Link properties. fromJson stores each recognised value in a
 * local and clears one mask bit per key seen. It then passes the values and the mask to a
 * constructor found by reflection and cached in constructorRef. toJson writes the seven keys in
 * the order of the options list. Only "self" rejects an explicit JSON null.
 */
package com.fensanix.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkLinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetworkLinks>() {
  /**
   * selectName returns the index in this list, so the order must match the when branches in
   * fromJson; the key "timetable" fills the timetables property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("self", "naptan:stops",
      "transmodel:lines", "timetable", "transmodel:directions", "transmodel:operator",
      "disruptions")

  /**
   * Used only for self; the other six keys share nullableLinkAdapter.
   */
  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "stops")

  @Volatile
  private var constructorRef: Constructor<NetworkLinks>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("NetworkLinks").append(')')
  }

  override fun fromJson(reader: JsonReader): NetworkLinks {
    var localVarSelf: Link? = null
    var localVarStops: Link? = null
    var localVarLines: Link? = null
    var localVarTimetables: Link? = null
    var localVarDirections: Link? = null
    var localVarOperator: Link? = null
    var localVarDisruptions: Link? = null
    // Starts with all bits set, and each key found clears its bit; the constructor uses the
    // declared default for every parameter whose bit is still set. For example, an object with
    // only "self" and "timetable" clears bits 0 and 3, giving 0xfffffff6, so the other five take
    // their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value; an unknown key returns -1 and is skipped
      // along with its value.
      when (reader.selectName(options)) {
        0 -> {
          // self
          localVarSelf = linkAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("self", "self", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // stops
          localVarStops = nullableLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // lines
          localVarLines = nullableLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // timetables
          localVarTimetables = nullableLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // directions
          localVarDirections = nullableLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // operator
          localVarOperator = nullableLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // disruptions
          localVarDisruptions = nullableLinkAdapter.fromJson(reader)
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
    // Seven Link slots come first, then the Int mask and the marker type, which together select
    // the Kotlin constructor that fills in defaults.
    val localVarResult0 = constructorRef ?: NetworkLinks::class.java.getDeclaredConstructor(Link::class.java, Link::class.java, Link::class.java, Link::class.java, Link::class.java, Link::class.java, Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
    }
    return localVarResult0.newInstance(
        localVarSelf,
        localVarStops,
        localVarLines,
        localVarTimetables,
        localVarDirections,
        localVarOperator,
        localVarDisruptions,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: NetworkLinks?) {
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("self")
      linkAdapter.toJson(writer, value.self)
      writer.name("naptan:stops")
      nullableLinkAdapter.toJson(writer, value.stops)
      writer.name("transmodel:lines")
      nullableLinkAdapter.toJson(writer, value.lines)
      writer.name("timetable")
      nullableLinkAdapter.toJson(writer, value.timetables)
      writer.name("transmodel:directions")
      nullableLinkAdapter.toJson(writer, value.directions)
      writer.name("transmodel:operator")
      nullableLinkAdapter.toJson(writer, value.operator)
      writer.name("disruptions")
      nullableLinkAdapter.toJson(writer, value.disruptions)
      writer.endObject()
  }
}
