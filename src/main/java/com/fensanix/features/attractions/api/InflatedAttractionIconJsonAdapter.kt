/*
 * Converts InflatedAttractionIcon to and from a JSON object keyed url, alt and styles. fromJson
 * reads the keys in any order and clears a mask bit for alt and for styles when it sees them. It
 * then calls the cached synthetic default-argument constructor, so whichever of those two is
 * absent takes its default, while url is required. toJson always writes all three keys.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InflatedAttractionIconJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InflatedAttractionIcon>() {
    /**
     * Key order sets the indices selectName returns: 0 url, 1 alt, 2 styles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "alt",
            "styles")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "url")

    private val arrayListOfWhatsOnImageAdapter: JsonAdapter<ArrayList<WhatsOnImage>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
            WhatsOnImage::class.java), emptySet(), "styles")

    /**
     * Caches the reflective lookup; two threads racing here just look up the same constructor
     * twice.
     */
    @Volatile
    private var constructorRef: Constructor<InflatedAttractionIcon>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("InflatedAttractionIcon").append(')') }

    override fun fromJson(reader: JsonReader): InflatedAttractionIcon {
        var url: String? = null
        var alt: String? = null
        var styles: ArrayList<WhatsOnImage>? = null
        // All bits set means every defaultable parameter takes its default; bit 1 is alt, bit 2 is
        // styles, and bit 0 for url is never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("url", "url", reader)
                }
                1 -> {
                    alt = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("alt", "alt", reader)
                    // Clears bit 1 (value 2): with only url and alt present, mask ends at -3, so
                    // alt is used and styles still defaults.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    styles = arrayListOfWhatsOnImageAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("styles", "styles", reader)
                    // Clears bit 2 (value 4); with all three keys present, mask ends at -7 and
                    // every value read is used.
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<InflatedAttractionIcon> = this.constructorRef ?:
                InflatedAttractionIcon::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, ArrayList::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // alt and styles are null only when their key was absent, and then their bit is still set,
        // so the constructor ignores them.
        return localConstructor.newInstance(
            url ?: throw Util.missingProperty("url", "url", reader),
            alt,
            styles,
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: InflatedAttractionIcon?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("alt")
        stringAdapter.toJson(writer, value.alt)
        writer.name("styles")
        arrayListOfWhatsOnImageAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
