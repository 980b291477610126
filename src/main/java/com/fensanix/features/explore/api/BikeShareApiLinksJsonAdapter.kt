/*
 * Reads and writes `BikeShareApiLinks` as a JSON object with "scheme" and "self" keys, and both
 * keys go through the same `Link` adapter. `fromJson` collects the values and builds the object
 * through the Kotlin defaults constructor, with a bit mask marking which parameters were supplied.
 * It then assigns `self` as a property afterwards. `toJson` always writes both keys in a fixed
 * order.
 */
package com.fensanix.features.explore.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Json adapter for [BikeShareApiLinks].
 */
class BikeShareApiLinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BikeShareApiLinks>() {
  /**
   * `selectName` returns each key's index in this list, so "scheme" maps to branch 0 and "self" to
   * branch 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("scheme", "self")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "scheme")

  @Volatile
  private var constructorRef: Constructor<BikeShareApiLinks>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "BikeShareApiLinks" + ")"

  override
  fun fromJson(reader: JsonReader): BikeShareApiLinks? {
    var bikeShapeResponseLinks: Link? = null
    var bikeShapeResponseLinks_Self: Link? = null
    // All bits start set, which means every defaulted parameter takes its default. Clearing a bit
    // marks that parameter as supplied, so a JSON object with "scheme" leaves the mask at -2
    // (0xfffffffe).
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for "scheme" throws instead of falling back to the default.
          bikeShapeResponseLinks = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
              "scheme", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          bikeShapeResponseLinks_Self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self",
              "self", reader)
        }
      }
    }
    reader.endObject()
    var result: BikeShareApiLinks
    if (constructorRef == null) {
      constructorRef = BikeShareApiLinks::class.java.getDeclaredConstructor(Link::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    }
    // If "scheme" was absent, the value is null and bit 0 is still set, so the constructor applies
    // its declared default.
    result = constructorRef!!.newInstance(bikeShapeResponseLinks, mask0, null)
    // `self` is not passed to the constructor, so it is set only when the key appeared; otherwise
    // the constructed value is kept.
    bikeShapeResponseLinks_Self?.let {
      result.self = it
    }
    return result
  }

  override
  fun toJson(writer: JsonWriter, value: BikeShareApiLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("scheme")
    linkAdapter.toJson(writer, value.scheme)
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.endObject()
  }
}
