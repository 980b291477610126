/*
 * Maps WhatsOnImage to and from a JSON object whose alt key holds contentDescription. fromJson
 * skips unknown keys, rejects an explicit null for either key, requires url and records in mask
 * whether alt was seen. It then calls the cached synthetic default-argument constructor, so a
 * missing alt falls back to the declared default. toJson always writes both keys.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsOnImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WhatsOnImage>() {
    /**
     * Index 0 is url and index 1 is alt; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "alt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<WhatsOnImage>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WhatsOnImage").append(')') }

    override fun fromJson(reader: JsonReader): WhatsOnImage {
        var url: String? = null
        var contentDescription: String? = null
        // Bit 1 stands for contentDescription; while it stays set, the constructor ignores the
        // value passed and uses the default, so an object with only url keeps mask at -1.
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
                    contentDescription = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentDescription", "alt", reader)
                    // Clears bit 1 (value 2), so mask becomes -3 and the value read is used.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Looked up once and cached; its parameters are the two strings, the int mask and the
        // marker type.
        val localConstructor: Constructor<WhatsOnImage> = this.constructorRef ?:
                WhatsOnImage::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        return localConstructor.newInstance(
            url ?: throw Util.missingProperty("url", "url", reader),
            contentDescription,
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null value is rejected here rather than written out as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: WhatsOnImage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("alt")
        stringAdapter.toJson(writer, value.contentDescription)
        writer.endObject()
    }
}
