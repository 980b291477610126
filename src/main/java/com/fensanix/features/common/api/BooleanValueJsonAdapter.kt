/*
 * Reads and writes a BooleanValue as a JSON object with one required boolean key, "value".
 */
package com.fensanix.features.common.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BooleanValueJsonAdapter(moshi: Moshi) : JsonAdapter<BooleanValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(${"BooleanValue"})"

    override fun fromJson(reader: JsonReader): BooleanValue {
        return reader.run {
            var value_: Boolean? = null
            beginObject()
            // Keys other than "value" are skipped; if "value" appears more than once, the last one
            // read is kept.
            while (hasNext()) {
                when (selectName(this@BooleanValueJsonAdapter.options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                    // An explicit null is rejected at once with the JSON path, separately from the
                    // missing-key error below.
                    0 -> value_ = this@BooleanValueJsonAdapter.booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("value_", "value", this)
                }
            }
            endObject()
            // Thrown only after the whole object has been consumed, when no "value" key appeared
            // at all.
            BooleanValue(value_ ?: throw Util.missingProperty("value_", "value", this)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BooleanValue?) {
        // A null wrapper is rejected; wrap with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("value")
            this@BooleanValueJsonAdapter.booleanAdapter.toJson(writer, value.value)
            endObject()
        }
    }
}
