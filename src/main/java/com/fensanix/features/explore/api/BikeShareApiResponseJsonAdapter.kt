/*
 * Converts `BikeShareApiResponse` to and from a JSON object with "colors", "_embedded" and
 * "_links". `fromJson` reads the keys in any order and skips unknown names. It then calls the
 * synthetic defaults constructor with a mask so that only keys actually present override the
 * defaults. `toJson` always writes all three keys. The embeds and links adapters accept null, so a
 * JSON null is kept rather than rejected.
 */
package com.fensanix.features.explore.api

import com.fensanix.api.model.Colours
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BikeShareApiResponseJsonAdapter (
  moshi: Moshi
) : JsonAdapter<BikeShareApiResponse>() {
  /**
   * The index of each name here picks the matching `when` branch in `fromJson`.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("colors", "_embedded", "_links")

  private val coloursAdapter: JsonAdapter<Colours> = moshi.adapter<Colours>(Colours::class.java,
      emptySet(), "colours")

  /**
   * Because this adapter is nullable, an explicit JSON null yields a null value instead of an
   * exception.
   */
  private val nullableBikeShareApiEmbedsAdapter: JsonAdapter<BikeShareApiEmbeds?> =
      moshi.adapter<BikeShareApiEmbeds?>(BikeShareApiEmbeds::class.java, emptySet(), "embeds")

  private val nullableBikeShareApiLinksAdapter: JsonAdapter<BikeShareApiLinks?> =
      moshi.adapter<BikeShareApiLinks?>(BikeShareApiLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<BikeShareApiResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "BikeShareApiResponse" + ")"

  override fun fromJson(reader: JsonReader): BikeShareApiResponse? {
    var bikeShapeResponse_Colors: Colours? = null
    // Bit 0 is colours, bit 1 is embeds and bit 2 is links. With only "_links" present the mask
    // becomes -1 and 0xfffffffb = -5, so colours and embeds get their defaults `Colours()` and
    // `BikeShareApiEmbeds()`.
    var mask0 = -1
    var bikeShapeResponse_Embedded: BikeShareApiEmbeds? = null
    var bikeShapeResponse_Links: BikeShareApiLinks? = null
    var result: BikeShareApiResponse

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> // Unknown name, skip it.
          {
            reader.skipName()
            reader.skipValue()
          }
        0 -> {
          bikeShapeResponse_Colors = this.coloursAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colours", "colors", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit `"_embedded": null` still clears the bit, so embeds ends up null, whereas
          // a missing key gives `BikeShareApiEmbeds()`.
          bikeShapeResponse_Embedded = this.nullableBikeShareApiEmbedsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bikeShapeResponse_Links = this.nullableBikeShareApiLinksAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()

    // The parameter types must match the synthetic constructor exactly: the three properties, then
    // the int mask, then the marker. If they do not match, the lookup fails.
    if (this.constructorRef == null) {
      this.constructorRef =
          BikeShareApiResponse::class.java.getDeclaredConstructor(Colours::class.java,
              BikeShareApiEmbeds::class.java,
              BikeShareApiLinks::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
    }
    // Values for absent keys are null here, and their set bits tell the constructor to replace
    // them with defaults.
    result = this.constructorRef!!.newInstance(bikeShapeResponse_Colors,
        bikeShapeResponse_Embedded, bikeShapeResponse_Links,
        mask0, null)

    return result
  }

  override fun toJson(writer: JsonWriter, value: BikeShareApiResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("colors")
    this.coloursAdapter.toJson(writer, value.colours)
    writer.name("_embedded")
    // Null embeds or links are handed to the nullable adapters as they are.
    this.nullableBikeShareApiEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    this.nullableBikeShareApiLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }

}
