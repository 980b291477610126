/*
 * Reads and writes LineBrandLinks JSON with "logo" and "self" links, both parsed by Moshi Link
 * adapters. fromJson gathers both in one pass and builds the object through a cached reflected
 * constructor that takes only logo plus a default bitmask. It then sets self afterwards, since
 * self is not a constructor parameter. toJson always writes both keys in that order.
 */
package com.fensanix.features.lines.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LineBrandLinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LineBrandLinks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("logo", "self")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "logo")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

  @Volatile
  private var constructorRef: Constructor<LineBrandLinks>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LineBrandLinks").append(')') }

  override fun fromJson(reader: JsonReader): LineBrandLinks {
    var logo: Link? = null
    var self: Link? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          logo = nullableLinkAdapter.fromJson(reader)
          // The bit is cleared whenever the key is present, even with a null value, so "logo":
          // null gives mask -2 and passes null instead of any default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // self may be absent but not null: an explicit null throws.
          self = linkAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("self", "self", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<LineBrandLinks>? = constructorRef
    if (localConstructor == null) {
      localConstructor = LineBrandLinks::class.java.getDeclaredConstructor(Link::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = localConstructor
    }
    val result = localConstructor!!.newInstance(
        logo,
        mask0,
        null
    )
    // When "self" was absent, the value the constructor set is kept rather than replaced with
    // null.
    result.self = self ?: result.self
    return result
  }

  override fun toJson(writer: JsonWriter, value: LineBrandLinks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logo")
    nullableLinkAdapter.toJson(writer, value.logo)
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.endObject()
  }
}
