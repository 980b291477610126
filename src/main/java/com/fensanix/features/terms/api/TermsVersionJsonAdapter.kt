/*
 * Converts TermsVersion to and from a JSON object with the keys "version", "text" and "_links".
 * The strings go through a String adapter and the links object through the TermsVersionLinks
 * adapter, both taken from the same Moshi instance. Decoding records in a bit mask which keys were
 * seen, then builds the object through Kotlin's default-argument constructor, which is found by
 * reflection once and cached. Encoding always writes all three keys.
 */
package com.fensanix.features.terms.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TermsVersionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TermsVersion>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TermsVersion").append(')') }

  /**
   * The order fixes the indexes selectName returns: 0 is version, 1 is text, 2 is _links, and -1
   * is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version", "text", "_links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "version")

  private val termsVersionLinksAdapter: JsonAdapter<TermsVersionLinks> =
      moshi.adapter(TermsVersionLinks::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<TermsVersion>? = null

  override fun fromJson(reader: JsonReader): TermsVersion {
    var version: String? = null
    var text: String? = null
    var links: TermsVersionLinks? = null
    // All bits start set, and each key found clears its bit (version bit 0, text bit 1, links bit
    // 2). Bits left set make the constructor use that parameter's default; for example, an object
    // holding only version ends with 0xfffffffe, so text and links take their defaults.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a key that is present fails here instead of falling back to
          // a default.
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
              reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          links = termsVersionLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
              "_links", reader)
          mask = mask and 0xfffffffb.toInt()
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
    // The first decode looks up the synthetic constructor, whose last two parameters are the mask
    // and a marker, and stores it; later decodes reuse it.
    val localConstructor: Constructor<TermsVersion> = if (localConstructorRef == null) {
      TermsVersion::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          TermsVersionLinks::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
    } else {
      localConstructorRef
    }
    return localConstructor.newInstance(
        version,
        text,
        links,
        mask,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value: TermsVersion?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("_links")
    termsVersionLinksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
