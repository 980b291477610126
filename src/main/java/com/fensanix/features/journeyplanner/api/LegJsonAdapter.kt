/*
 * Converts Leg to and from JSON, reading each known key through a typed adapter that is obtained
 * from Moshi once at construction. fromJson collects values in locals and tracks in a bitmask
 * which properties were present. It then builds the Leg through its defaults-aware constructor, so
 * absent keys take the class defaults. toJson writes all seven keys in a fixed order.
 */
package com.fensanix.features.journeyplanner.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import net.callumtaylor.geojson.LineString

class LegJsonAdapter(moshi: Moshi) : JsonAdapter<Leg>() {
  /**
   * selectName returns the index of the matched key in this list, so the order here must match the
   * branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("departureDateTime",
      "arrivalDateTime",
      "distance",
      "mode",
      "_links",
      "path",
      "paces")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet<Annotation>(),
      "departureDateTime")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),
      "distance")
  private val legLinksAdapter: JsonAdapter<LegLinks> = moshi.adapter(LegLinks::class.java, emptySet<Annotation>(),
      "links")
  private val nullableLineStringAdapter: JsonAdapter<LineString?> = moshi.adapter(LineString::class.java,
      emptySet<Annotation>(), "path")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "paces")

  /**
   * Caches the lookup of the defaults constructor; concurrent first calls may each look it up and
   * store it, which yields the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Leg>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Leg)"

  override fun fromJson(reader: JsonReader): Leg {
    var departureDateTime: Date? = null
    var arrivalDateTime: Date? = null
    var distance: String? = null
    var mode: String? = null
    var links: LegLinks? = null
    var path: LineString? = null
    var paces: Int = 0
    // Each bit still set marks a property whose default value the constructor applies
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          departureDateTime = nullableDateAdapter.fromJson(reader)
          // Clearing this property's bit makes the constructor keep the parsed value, even when
          // that value is a JSON null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          arrivalDateTime = nullableDateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Distance, mode, links and paces are non-null, so an explicit JSON null throws, while
          // an absent key falls back to the default.
          distance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance", "distance", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          links = legLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          path = nullableLineStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          paces = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paces", "paces", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic constructor takes the seven properties plus the mask and a marker. For input
    // holding only "mode", only mode's bit is cleared, so distance becomes empty, links becomes a
    // new LegLinks and paces becomes 0.
    val localConstructor: Constructor<Leg> = this.constructorRef ?: Leg::class.java.getDeclaredConstructor(
        Date::class.java, Date::class.java, String::class.java, String::class.java, LegLinks::class.java,
        LineString::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(departureDateTime, arrivalDateTime, distance, mode, links, path, paces,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Leg?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("departureDateTime")
    nullableDateAdapter.toJson(writer, value.departureDateTime)
    writer.name("arrivalDateTime")
    nullableDateAdapter.toJson(writer, value.arrivalDateTime)
    writer.name("distance")
    stringAdapter.toJson(writer, value.distance)
    writer.name("mode")
    stringAdapter.toJson(writer, value.mode)
    writer.name("_links")
    legLinksAdapter.toJson(writer, value.links)
    writer.name("path")
    nullableLineStringAdapter.toJson(writer, value.path)
    writer.name("paces")
    intAdapter.toJson(writer, value.paces)
    writer.endObject()
  }
}
