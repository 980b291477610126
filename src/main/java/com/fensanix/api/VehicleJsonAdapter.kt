/*
 * Converts a Vehicle to and from a JSON object with the keys id, operator, direction, destination,
 * _links and _embedded. fromJson reads the keys in any order into locals and records in a bitmask
 * which ones arrived. It then calls Vehicle's synthetic default-argument constructor through
 * reflection and caches that constructor after the first lookup. The links and embeds objects are
 * handed to adapters taken from the shared Moshi instance, so those adapters decide their shape.
 * toJson writes all six keys in a fixed order.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VehicleJsonAdapter(moshi: Moshi) : JsonAdapter<Vehicle>() {
  /**
   * The key order here fixes the indexes that selectName returns, from 0 for id to 5 for
   * _embedded, and these match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "operator",
      "direction",
      "destination",
      "_links",
      "_embedded"
  )

  /**
   * This one String adapter serves all four string keys.
   */
  private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java,
      emptySet(), "id")

  private val vehicleLinksAdapter: JsonAdapter<VehicleLinks> = moshi.adapter(VehicleLinks::class.java,
      emptySet(), "links")

  private val vehicleEmbedsAdapter: JsonAdapter<VehicleEmbeds> = moshi.adapter(VehicleEmbeds::class.java,
      emptySet(), "embeds")

  /**
   * The first fromJson call fills this in. Two threads may both do the lookup, and whichever
   * result is stored gets used.
   */
  @Volatile
  private var constructorRef: Constructor<Vehicle>? = null

  override fun toString(): kotlin.String {
    return buildString(29) {
      append("GeneratedJsonAdapter(").append("Vehicle").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Vehicle {
    var id: kotlin.String? = null
    var operator: kotlin.String? = null
    var direction: kotlin.String? = null
    var destination: kotlin.String? = null
    var links: VehicleLinks? = null
    var embeds: VehicleEmbeds? = null
    // Each bit stands for one constructor parameter. A bit that is still set when the constructor
    // runs tells it to use that parameter's default. For example, if only id and _links arrive,
    // bits 0 and 4 are cleared, which gives 0xFFFFFFEE.
    var mask = 0xFFFFFFFF.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // An explicit JSON null for id is rejected with an exception that names both the
            // property and the JSON key. The other five keys follow the same rule.
            throw Util.unexpectedNull("id", "id", reader)
          }
          // A repeated key overwrites the earlier value, and its bit is simply cleared again.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          operator = stringAdapter.fromJson(reader)
          if (operator == null) {
            throw Util.unexpectedNull("operator", "operator", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          direction = stringAdapter.fromJson(reader)
          if (direction == null) {
            throw Util.unexpectedNull("direction", "direction", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          destination = stringAdapter.fromJson(reader)
          if (destination == null) {
            throw Util.unexpectedNull("destination", "destination", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          links = vehicleLinksAdapter.fromJson(reader)
          if (links == null) {
            throw Util.unexpectedNull("links", "_links", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          embeds = vehicleEmbedsAdapter.fromJson(reader)
          if (embeds == null) {
            throw Util.unexpectedNull("embeds", "_embedded", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Vehicle>? = constructorRef
            ?: Vehicle::class.java.getDeclaredConstructor(kotlin.String::class.java,
                kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java,
                VehicleLinks::class.java, VehicleEmbeds::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // The trailing null fills the marker parameter that picks out the synthetic constructor.
    // Absent fields are passed as null with their bits still set.
    return localConstructor!!.newInstance(
        id,
        operator,
        direction,
        destination,
        links,
        embeds,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Vehicle?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("operator")
    stringAdapter.toJson(writer, value.operator)
    writer.name("direction")
    stringAdapter.toJson(writer, value.direction)
    writer.name("destination")
    stringAdapter.toJson(writer, value.destination)
    writer.name("_links")
    vehicleLinksAdapter.toJson(writer, value.links)
    writer.name("_embedded")
    vehicleEmbedsAdapter.toJson(writer, value.embeds)
    writer.endObject()
  }
}
