/*
 * Converts TermsVersionLinks to and from a JSON object with the keys "self" and "accept", using
 * separate non-null and nullable Link adapters from the shared Moshi instance. Decoding works like
 * the TermsVersion adapter: each key found clears a bit in a mask, and the cached reflective
 * default-argument constructor fills in defaults for missing keys.
 */
package com.fensanix.features.terms.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TermsVersionLinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TermsVersionLinks>() {
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TermsVersionLinks").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("self", "accept")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
      emptySet(), "acceptLink")

  @Volatile
  private var constructorRef: Constructor<TermsVersionLinks>? = null

  override fun fromJson(reader: JsonReader): TermsVersionLinks {
    var self: Link? = null
    var acceptLink: Link? = null
    // Bit 0 is self and bit 1 is acceptLink; an object with neither key keeps -1, so both take
    // their declared defaults.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          self = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self", "self", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null is accepted here and still clears bit 1, which gives a null acceptLink,
          // the same result as an absent key.
          acceptLink = nullableLinkAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST") // DefaultConstructorMarker type.
    val localConstructorRef = this.constructorRef
    // If two threads pass this check together, each does the lookup, and the volatile field keeps
    // whichever result was stored last.
    val localConstructor: Constructor<TermsVersionLinks> = if (localConstructorRef == null) {
      TermsVersionLinks::class.java.getDeclaredConstructor(Link::class.java, Link::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
    } else {
      localConstructorRef
    }
    return localConstructor.newInstance(
        self,
        acceptLink,
        mask,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value: TermsVersionLinks?) {
    if (value == null) {
      // Null values must be handled by a nullSafe() wrapper; here they are rejected before any
      // output is written.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("self")
    linkAdapter.toJson(writer, value.self)
    writer.name("accept")
    nullableLinkAdapter.toJson(writer, value.acceptLink)
    writer.endObject()
  }
}
