package com.fensanix.features.search.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.callumtaylor.geojson.Point

/**
 * Converts SearchResult to and from JSON. fromJson reads known keys in any order and skips unknown
 * ones. It then builds the object through Kotlin's default-arguments constructor, so absent keys
 * keep their declared defaults. toJson writes every property under its JSON name in a fixed order.
 */
class SearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResult>() {
  /**
   * selectName returns the index of a key in this list, and each branch of fromJson is keyed to
   * that index. Reordering the list would route values to the wrong field.
   */
  @Suppress("unused")
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "commonName",
      "localityName", "distance", "location", "_links")

  @Suppress("unused")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Suppress("unused")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "distance")

  @Suppress("unused")
  private val nullablePointAdapter: JsonAdapter<Point?> = moshi.adapter(Point::class.java,
      emptySet(), "location")

  @Suppress("unused")
  private val searchResultLinksAdapter: JsonAdapter<SearchResultLinks> =
      moshi.adapter(SearchResultLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<SearchResult>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SearchResult").append(')')
    }

  override fun fromJson(reader: JsonReader): SearchResult {
    var id: String? = null
    var type: String? = null
    var commonName: String? = null
    var localityName: String? = null
    var distance: String? = null
    var location: Point? = null
    var links: SearchResultLinks? = null
    // The mask starts with every bit set. Each key that is read clears its own bit: bit 0 is id,
    // up to bit 6 for _links. A bit that stays set tells the default-arguments constructor to use
    // that parameter's default value. For example, JSON holding only id and type gives -1 &
    // 0xfffffffe & 0xfffffffd = 0xfffffffc. commonName and localityName then become "", distance
    // and location become null, and links becomes an empty SearchResultLinks.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for this non-null property throws, rather than falling back to
          // the default.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "id", "id", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "type", "type", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          commonName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "commonName", "commonName", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          localityName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "localityName", "localityName", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // distance accepts null. Its bit is still cleared, so the value read, null included, is
          // passed on.
          distance = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          location = nullablePointAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          links = searchResultLinksAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("links", "_links", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed along with their whole value, nested objects included, so
          // parsing continues at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reflective constructor lookup happens once and is then cached. Concurrent first calls
    // may each look it up, and either result is equivalent. The parameter list has seven
    // properties, the Int mask and the marker type that mark Kotlin's synthetic default-arguments
    // constructor.
    val localConstructor: Constructor<SearchResult> = this.constructorRef ?:
        SearchResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Point::class.java,
            SearchResultLinks::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
    // The trailing null fills the marker parameter, which exists only to tell this constructor
    // apart from the primary one.
    return localConstructor.newInstance(
        id,
        type,
        commonName,
        localityName,
        distance,
        location,
        links,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SearchResult?) {
    if (value == null) {
      // A null value is rejected here. Nullable results have to go through a nullSafe wrapper
      // instead.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("commonName")
    stringAdapter.toJson(writer, value.commonName)
    writer.name("localityName")
    stringAdapter.toJson(writer, value.localityName)
    writer.name("distance")
    // distance and location go through the nullable adapters, so a null value is written as JSON
    // null.
    nullableStringAdapter.toJson(writer, value.distance)
    writer.name("location")
    nullablePointAdapter.toJson(writer, value.location)
    writer.name("_links")
    searchResultLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
