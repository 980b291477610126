/*
 * Moshi adapter that turns a JSON object into TopupsApiResponse and back. fromJson matches keys by
 * their index in options and skips unknown keys. It records in a bitmask which of the defaulted
 * string fields were present, then builds the object through Kotlin's synthetic defaults
 * constructor, found by reflection and cached in constructorRef. toJson writes all five names and
 * passes each value to the matching nullable adapter.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopupsApiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TopupsApiResponse>() {
  /**
   * The order of these names fixes the indices selectName returns (0 to 4), and the `when` in
   * fromJson depends on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("href", "title", "description",
      "_embedded", "_links")

  /**
   * A single nullable string adapter serves href, title and description alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "href")

  private val nullableTopupsApiEmbedsAdapter: JsonAdapter<TopupsApiEmbeds?> =
      moshi.adapter(TopupsApiEmbeds::class.java, emptySet(), "embeds")

  private val nullableTopupsApiLinksAdapter: JsonAdapter<TopupsApiLinks?> =
      moshi.adapter(TopupsApiLinks::class.java, emptySet(), "links")

  /**
   * Volatile so that a constructor looked up on one thread is seen by others; if two threads race,
   * each simply stores an equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TopupsApiResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TopupsApiResponse").append(')') }

  override fun fromJson(reader: JsonReader): TopupsApiResponse? {
    var href: String? = null
    var title: String? = null
    var description: String? = null
    var embeds: TopupsApiEmbeds? = null
    var links: TopupsApiLinks? = null
    // A set bit i tells the defaults constructor to use parameter i's default. Reading a key
    // clears its bit. For JSON with only "title", the mask becomes -1 and 0xfffffffd, so title
    // keeps the parsed value and href and description get their defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          href = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        // embeds and links have no defaults, so they clear no mask bits; an absent key leaves them
        // null, and both parameters accept null.
        3 -> embeds = nullableTopupsApiEmbedsAdapter.fromJson(reader)
        4 -> links = nullableTopupsApiLinksAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter list is the five declared types, then the int mask, then the marker type; this
    // matches the synthetic constructor Kotlin generates for default arguments.
    val localConstructor: Constructor<TopupsApiResponse> = this.constructorRef ?:
        TopupsApiResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, TopupsApiEmbeds::class.java, TopupsApiLinks::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
          }
    // Passes null for the marker parameter; the constructor takes it only to tell its signature
    // apart from the normal one.
    return localConstructor.newInstance(
      href,
      title,
      description,
      embeds,
      links,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: TopupsApiResponse?) {
    // A null top-level value is rejected rather than written.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("href")
    nullableStringAdapter.toJson(writer, value.href)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("_embedded")
    nullableTopupsApiEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    nullableTopupsApiLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
