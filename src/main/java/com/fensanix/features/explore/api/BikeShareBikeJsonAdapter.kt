/*
 * Converts `BikeShareBike` to and from a JSON object with "id", "location" and "_links". In
 * `fromJson`, "id" and "location" are required and "_links" is optional with a default.
 * Construction goes through the defaults constructor using a mask. Each present field is also
 * null-checked as it is read, and missing required fields are reported only after the whole object
 * has been consumed. `toJson` writes all three keys in a fixed order.
 */
package com.fensanix.features.explore.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.callumtaylor.geojson.Point

class BikeShareBikeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BikeShareBike>() {
  /**
   * Each name's position here gives the branch number returned by `selectName`.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "location", "_links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val pointAdapter: JsonAdapter<Point> = moshi.adapter(Point::class.java, emptySet(), "location")

  private val bikeShareApiLinksAdapter: JsonAdapter<BikeShareApiLinks> = moshi.adapter(BikeShareApiLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<BikeShareBike>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "BikeShareBike" + ")"

  override fun fromJson(reader: JsonReader): BikeShareBike? {
    var _bikes_id: String? = null
    var _bikes_location: Point? = null
    var _bikes_links: BikeShareApiLinks? = null
    // Only bit 2, the third constructor parameter, is ever cleared, because id and location have
    // no defaults. A JSON object containing "_links" leaves the mask at -5.
    var mask0 = -1
    var result: BikeShareBike

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          _bikes_id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
        }
        1 -> {
          _bikes_location = this.pointAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "location", "location", reader)
        }
      2 -> {
        // An explicit JSON null for "_links" throws, while a missing key falls back to
        // `BikeShareApiLinks()`.
        _bikes_links = this.bikeShareApiLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links", reader)
        mask0 = mask0 and 0xfffffffb.toInt()
      }
        -1 -> // Unknown name, skip it.
            {
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()

    if (this.constructorRef == null) {
      this.constructorRef = BikeShareBike::class.java.getDeclaredConstructor(
          String::class.java, Point::class.java, BikeShareApiLinks::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
    }
    // The id and location checks run while the arguments are evaluated, after `endObject`. A
    // missing field therefore throws here, after the constructor has already been cached.
    result = this.constructorRef!!.newInstance(
        _bikes_id ?: throw Util.missingProperty("id", "id", reader),
        _bikes_location ?: throw Util.missingProperty("location", "location", reader),
        _bikes_links, mask0, null)
    return result
  }

  /**
   * Passing null throws. Callers needing null support must wrap the adapter.
   */
  override fun toJson(writer: JsonWriter, value: BikeShareBike?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("location")
    this.pointAdapter.toJson(writer, value.location)
    writer.name("_links")
    this.bikeShareApiLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
