/*
 * Reads and writes AttractionType as a JSON object with the keys value and
 * field_attraction_category_icon, both handled by one String adapter.
 */
package com.fensanix.features.attractions.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttractionTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttractionType>() {

    override fun toString(): String = "GeneratedJsonAdapter(AttractionType)"

    private val options: JsonReader.Options = JsonReader.Options.of("value", "field_attraction_category_icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "value")

    /**
     * Both keys are required: a JSON null throws unexpectedNull while reading, and an absent key
     * throws missingProperty once the object is closed. Unknown keys are skipped along with their
     * values, and if a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): AttractionType {
        var value: String? = null
        var icon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value", reader)
                }
                1 -> {
                    icon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("icon", "field_attraction_category_icon", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No mask or reflection is needed here, because AttractionType's constructor declares no
        // default values and can be called directly with named arguments.
        return AttractionType(
            value = value ?: throw Util.missingProperty("value_", "value", reader),
            icon = icon ?: throw Util.missingProperty("icon", "field_attraction_category_icon", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AttractionType?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("field_attraction_category_icon")
        stringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }
}
