/*
 * Converts SingleHal<E> to and from JSON, with the embedded payload decoded by an adapter for the
 * concrete type argument of E. fromJson reads _embedded and _links, marks in a bitmask which ones
 * appeared, and builds the result through a cached reflective constructor so absent keys keep
 * SingleHal's defaults. toJson writes both keys back in the same order.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class SingleHalJsonAdapter<E : Embeds>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<SingleHal<E>>() {
  init {
    // Exactly one type argument is needed for E, since types[0] is used below to choose the
    // payload adapter.
    require(types.size == 1) {
          "TypeVariable mismatch: Expecting 1 type for generic type variables [E], but received " + types.size
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("_embedded", "_links")

  /**
   * This adapter is asked for the actual type argument, so _embedded is decoded as that concrete
   * type rather than as plain Embeds.
   */
  private val nullableENullableEmbedsAdapter: JsonAdapter<E?> = moshi.adapter(types[0], emptySet(),
      "embeds")

  private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java,
      emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<SingleHal<E>>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SingleHal").append(')') }

  override fun fromJson(reader: JsonReader): SingleHal<E> {
    var embeds: E? = null
    var links: Links? = null
    // If _links is missing its bit stays set and links gets the default Links(); an explicit JSON
    // null clears the bit and stores null.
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
          embeds = nullableENullableEmbedsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          links = nullableLinksAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up by the erased types Embeds and Links, so the cast to
    // SingleHal<E> is unchecked.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<SingleHal<E>> = this.constructorRef ?:
        (SingleHal::class.java.getDeclaredConstructor(Embeds::class.java, Links::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<SingleHal<E>>).also { this.constructorRef =
        it }
    return localConstructor.newInstance(
      embeds,
      links,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: SingleHal<E>?) {
    // A null SingleHal is refused here; use nullSafe() to allow one.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_embedded")
    nullableENullableEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    nullableLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
