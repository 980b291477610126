/*
 * Converts an EmbeddedAttractionType to and from a JSON object whose keys "value" and
 * "field_attraction_category_icon" hold its value and icon. fromJson matches each key by its
 * position in options, reads it through a Moshi delegate adapter, and records which keys appeared
 * in a bitmask. It then builds the object through a cached reflective constructor, passing the
 * mask so absent fields take their defaults. toJson writes both keys through the same delegates.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class EmbeddedAttractionTypeJsonAdapter(moshi: Moshi) :
    JsonAdapter<EmbeddedAttractionType>() {
    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("EmbeddedAttractionType").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("value",
            "field_attraction_category_icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "value")

    private val arrayListOfInflatedAttractionIconAdapter:
            JsonAdapter<ArrayList<InflatedAttractionIcon>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
            InflatedAttractionIcon::class.java), emptySet(), "icon")

    @Volatile
    private var constructorRef: Constructor<EmbeddedAttractionType>? = null

    public override fun fromJson(reader: JsonReader): EmbeddedAttractionType {
        var value_: String? = null
        var icon: ArrayList<InflatedAttractionIcon>? = null
        // Every bit starts set, meaning "not supplied", and each key read clears its bit. With
        // only "value" present the mask ends at -2, so bit 1 still tells the constructor to
        // default the icon.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys missing from options are skipped with their values, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for this key throws instead of being passed on.
                    value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
                            "value", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    icon = arrayListOfInflatedAttractionIconAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("icon",
                            "field_attraction_category_icon", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The lookup runs once and is kept in the volatile field; threads racing here each store
        // an equivalent constructor.
        val localConstructorRef = this.constructorRef ?:
                EmbeddedAttractionType::class.java.getDeclaredConstructor(String::class.java,
                ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The trailing null fills the marker parameter of this synthetic constructor.
        return localConstructorRef.newInstance(value_, icon, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, `value`: EmbeddedAttractionType?) {
        if (`value` == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, `value`.value)
        writer.name("field_attraction_category_icon")
        arrayListOfInflatedAttractionIconAdapter.toJson(writer, `value`.icon)
        writer.endObject()
    }
}
