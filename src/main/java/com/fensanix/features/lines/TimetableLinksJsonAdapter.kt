/*
 * Converts JSON objects with the keys "transmodel:line", "transmodel:direction" and "switch" into
 * TimetableLinks and back. Each value is handed to an adapter for its type, taken from the Moshi
 * instance at construction. When reading, a bit mask records which keys appeared and is passed to
 * the default-argument constructor of TimetableLinks, so missing keys get the class defaults. When
 * writing, all three keys are always written in a fixed order.
 */
package com.fensanix.features.lines

import com.fensanix.api.model.Link
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for adapting json representing links to the TimetableLinks model
 */
class TimetableLinksJsonAdapter (moshi: Moshi) : JsonAdapter<TimetableLinks>() {
  @Volatile
  private var constructorRef: Constructor<TimetableLinks>? = null

  /**
   * selectName returns the index of the matched name in this list, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transmodel:line",
      "transmodel:direction", "switch")
  
  private val arrayListOfLineAdapter: JsonAdapter<ArrayList<Line>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Line::class.java),
      emptySet(), "lines")
  
  private val arrayListOfDirectionObjectAdapter: JsonAdapter<ArrayList<DirectionObject>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, DirectionObject::class.java),
      emptySet(), "directions")
  
  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
      emptySet(), "switch")
  

  override fun toString(): String = "GeneratedJsonAdapter(${"TimetableLinks"})"
  
  override fun fromJson(reader: JsonReader): TimetableLinks {
    var lines: ArrayList<Line>? = null
    var directions: ArrayList<DirectionObject>? = null
    var switch: Link? = null
    // Each set bit tells the constructor to use the default for one parameter: bit 0 is lines, bit
    // 1 is directions and bit 2 is switch. For example, JSON holding only "switch" leaves mask0 at
    // 0xfffffffb, so lines and directions become empty lists.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a list throws instead of falling back to the default,
          // because the property is non-null.
          lines = arrayListOfLineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lines",
              "transmodel:line", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          directions = arrayListOfDirectionObjectAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("directions", "transmodel:direction", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Unlike the lists, a JSON null here is accepted and stored as null.
          switch = nullableLinkAdapter.fromJson(reader)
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
    val localConstructor: Constructor<TimetableLinks> = this.constructorRef ?:
        TimetableLinks::class.java.getDeclaredConstructor(ArrayList::class.java,
        ArrayList::class.java, Link::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the constructor's marker parameter, and the constructor ignores the
    // value of any parameter whose mask bit is still set.
    return localConstructor.newInstance(
      lines,
      directions,
      switch,
      mask0,
      null
    )
  }
  
  override fun toJson(writer: JsonWriter, value_: TimetableLinks?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transmodel:line")
    arrayListOfLineAdapter.toJson(writer, value_.lines)
    writer.name("transmodel:direction")
    arrayListOfDirectionObjectAdapter.toJson(writer, value_.directions)
    writer.name("switch")
    nullableLinkAdapter.toJson(writer, value_.switch)
    writer.endObject()
  }
}
