/*
 * Reads and writes VehicleEmbeds as a JSON object with keys line, operator, brand, meta, occupancy
 * and livery, handing each value to a Moshi adapter for its type, built once in the constructor.
 * fromJson collects the values it finds into locals and a bit mask recording which keys appeared.
 * It then builds the object through a reflected constructor cached in constructorRef. toJson
 * writes the six keys in a fixed order.
 */
package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LineBrand
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VehicleEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<VehicleEmbeds>() {
  /**
   * The positions of the keys here are the indices that selectName returns, so the when branches
   * in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("line", "operator", "brand",
      "meta", "occupancy", "livery")

  private val nullableLineAdapter: JsonAdapter<Line?> = moshi.adapter(Line::class.java, emptySet(),
      "line")

  private val nullableOperatorAdapter: JsonAdapter<Operator?> =
      moshi.adapter(Operator::class.java, emptySet(), "operator")

  private val nullableLineBrandAdapter: JsonAdapter<LineBrand?> =
      moshi.adapter(LineBrand::class.java, emptySet(), "brand")

  /**
   * Uses a parameterized Map type so that meta is read as a string-keyed map of arbitrary JSON
   * values.
   */
  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "meta")

  private val nullableVehicleOccupancyAdapter: JsonAdapter<VehicleOccupancy?> =
      moshi.adapter(VehicleOccupancy::class.java, emptySet(), "occupancy")

  private val nullableVehicleLiveryAdapter: JsonAdapter<VehicleLivery?> =
      moshi.adapter(VehicleLivery::class.java, emptySet(), "livery")

  @Volatile
  private var constructorRef: Constructor<VehicleEmbeds>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("VehicleEmbeds").append(')')
  }

  override fun fromJson(reader: JsonReader): VehicleEmbeds {
    var line: Line? = null
    var operator: Operator? = null
    var brand: LineBrand? = null
    var meta: Map<String, Any?>? = null
    var occupancy: VehicleOccupancy? = null
    var livery: VehicleLivery? = null
    // All bits start set. Reading a key clears its bit, from bit 0 for line through bit 5 for
    // livery.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          line = nullableLineAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          operator = nullableOperatorAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          brand = nullableLineBrandAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit JSON null for meta throws, unlike the other keys, because the meta
          // property is not nullable.
          meta = mapOfStringNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
              "meta", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          occupancy = nullableVehicleOccupancyAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          livery = nullableVehicleLiveryAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // Looks up Kotlin's default-arguments constructor, whose int mask marks with a set bit each
    // parameter that should take its default instead of the passed value.
    val localConstructor: Constructor<VehicleEmbeds> = this.constructorRef ?:
        VehicleEmbeds::class.java.getDeclaredConstructor(Line::class.java, Operator::class.java,
        LineBrand::class.java, Map::class.java, VehicleOccupancy::class.java,
        VehicleLivery::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, an object with only line and meta clears bits 0 and 3, giving a mask of -10.
    // Operator, brand, occupancy and livery then get their null defaults, while an absent meta
    // would become an empty HashMap.
    return localConstructor.newInstance(line, operator, brand, meta, occupancy, livery, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: VehicleEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("line")
    nullableLineAdapter.toJson(writer, value.line)
    writer.name("operator")
    nullableOperatorAdapter.toJson(writer, value.operator)
    writer.name("brand")
    nullableLineBrandAdapter.toJson(writer, value.brand)
    writer.name("meta")
    mapOfStringNullableAnyAdapter.toJson(writer, value.meta)
    writer.name("occupancy")
    nullableVehicleOccupancyAdapter.toJson(writer, value.occupancy)
    writer.name("livery")
    nullableVehicleLiveryAdapter.toJson(writer, value.livery)
    writer.endObject()
  }
}
