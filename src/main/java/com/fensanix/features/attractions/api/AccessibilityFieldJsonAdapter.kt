/*
 * Converts AccessibilityField to and from a JSON object with the keys "key", "label" and "icon",
 * using Moshi and one shared String adapter for all three. fromJson collects the values and notes
 * in a bitmask whether "icon" appeared. It then calls a cached reflective constructor so that a
 * missing icon gets the class default. toJson always writes all three keys, so its output includes
 * "icon" even when it holds the default.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccessibilityFieldJsonAdapter(moshi: Moshi) : JsonAdapter<AccessibilityField>() {

    private val options: JsonReader.Options = JsonReader.Options.of("key", "label", "icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    @Volatile
    private var constructorRef: Constructor<AccessibilityField>? = null

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("AccessibilityField").append(')') }

    override fun fromJson(reader: JsonReader): AccessibilityField {

        var key: String? = null
        var label: String? = null
        var icon: String? = null
        // All bits start set; only bit 2 (icon) is ever cleared, since key and label have no
        // defaults.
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
                    key = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("key", "key", reader)
                }
                1 -> {
                    label = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("label", "label", reader)
                }
                2 -> {
                    icon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("icon", "icon", reader)
                    // 4294967291L.toInt() equals -5, all bits except bit 2, marking the third
                    // parameter (icon) as supplied.
                    mask0 = mask0 and 4294967291L.toInt()
                }
            }
        }
        reader.endObject()
        // Looked up on the first call and stored in the volatile field; later calls skip the
        // reflection lookup.
        val localConstructor: Constructor<AccessibilityField> = this.constructorRef ?: AccessibilityField::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Input {"key":"a","label":"b"} leaves icon null and mask0 at -1, so the constructor
        // applies the empty-string default, while an absent key or label throws missingProperty.
        return localConstructor.newInstance(
            key ?: throw Util.missingProperty("key", "key", reader),
            label ?: throw Util.missingProperty("label", "label", reader),
            icon,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AccessibilityField?) {
        // Throws instead of writing JSON null; nullSafe() wraps this adapter when null values are
        // needed.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)

        writer.name("label")
        stringAdapter.toJson(writer, value.label)

        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)

        writer.endObject()
    }
}
