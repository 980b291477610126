/*
 * Converts Operator to and from a JSON object with ten string members, a nested bounding box and
 * an optional centre Feature. fromJson reads each known key by index, rejects JSON null for every
 * member except centre, and clears one mask bit per member seen. It then calls a cached reflective
 * constructor with all values, the mask and a marker, so that absent members take Operator's
 * declared defaults. toJson writes every member in a fixed order under the same snake_case keys it
 * reads.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.callumtaylor.geojson.Feature

public class OperatorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Operator>() {
  /**
   * Indices 0 to 11 here are the branch numbers in fromJson, and several keys differ from the
   * Kotlin names, e.g. phone_number feeds phoneNumber and area_of_operation feeds operatingArea.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name", "address",
      "phone_number", "area_of_operation", "email_address", "logo", "blurb", "opening_times",
      "boundingBox", "centre")

  /**
   * One String adapter serves all ten string members on both the read and the write side.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val operatorBoundingBoxAdapter: JsonAdapter<OperatorBoundingBox> =
      moshi.adapter(OperatorBoundingBox::class.java, emptySet(), "boundingBox")

  /**
   * Typed as nullable because centre is the only member for which a JSON null is accepted.
   */
  private val nullableFeatureAdapter: JsonAdapter<Feature?> = moshi.adapter(Feature::class.java,
      emptySet(), "centre")

  @Volatile
  private var constructorRef: Constructor<Operator>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Operator").append(')') }

  override fun fromJson(reader: JsonReader): Operator {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var address: String? = null
    var phoneNumber: String? = null
    var operatingArea: String? = null
    var email: String? = null
    var logo: String? = null
    var blurb: String? = null
    var openTimes: String? = null
    var boundingBox: OperatorBoundingBox? = null
    var centre: Feature? = null
    // Bits 0 to 11 stand for the twelve constructor parameters in order; a set bit tells the
    // constructor to use that parameter's default.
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
          // Each string branch throws on JSON null instead of letting a null reach a non-null
          // parameter.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
              "address", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
              "phone_number", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          operatingArea = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operatingArea",
              "area_of_operation", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
              "email_address", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          logo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logo", "logo", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          blurb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blurb", "blurb",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          openTimes = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openTimes",
              "opening_times", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // The nested object is parsed by the adapter Moshi supplies for OperatorBoundingBox, and
          // a JSON null is rejected.
          boundingBox = operatorBoundingBoxAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boundingBox", "boundingBox", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // An explicit JSON null still clears bit 11, so the constructor receives null rather
          // than centre's default.
          centre = nullableFeatureAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter types must match Operator's constructor exactly in order, followed by the Int
    // mask and the marker type.
    val localConstructor: Constructor<Operator> = this.constructorRef ?:
        Operator::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        OperatorBoundingBox::class.java, Feature::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the same order as the types above, with null passed for the marker.
    return localConstructor.newInstance(
      id,
      code,
      name,
      address,
      phoneNumber,
      operatingArea,
      email,
      logo,
      blurb,
      openTimes,
      boundingBox,
      centre,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: Operator?) {
    // Writing a null Operator is refused; nullSafe() is the way to allow it.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("address")
    stringAdapter.toJson(writer, value.address)
    writer.name("phone_number")
    stringAdapter.toJson(writer, value.phoneNumber)
    writer.name("area_of_operation")
    stringAdapter.toJson(writer, value.operatingArea)
    writer.name("email_address")
    stringAdapter.toJson(writer, value.email)
    writer.name("logo")
    stringAdapter.toJson(writer, value.logo)
    writer.name("blurb")
    stringAdapter.toJson(writer, value.blurb)
    writer.name("opening_times")
    stringAdapter.toJson(writer, value.openTimes)
    // The nested box and the centre are written through their own adapters, so their JSON form
    // follows those adapters.
    writer.name("boundingBox")
    operatorBoundingBoxAdapter.toJson(writer, value.boundingBox)
    writer.name("centre")
    nullableFeatureAdapter.toJson(writer, value.centre)
    writer.endObject()
  }
}
