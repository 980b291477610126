/*
 * Converts VehicleOccupancy to and from a JSON object with Moshi, mapping the keys general and
 * _links onto its two properties. Reading starts from a default instance and overwrites each
 * property as its key appears, handing the value to the string adapter or the links adapter.
 * Writing always emits both keys in that order.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VehicleOccupancyJsonAdapter(moshi: Moshi): JsonAdapter<VehicleOccupancy>() {

    private val options = JsonReader.Options.of(
            "general",
            "_links")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "general")
    private val vehicleOccupancyLinksAdapter: JsonAdapter<VehicleOccupancyLinks> = moshi.adapter(VehicleOccupancyLinks::class.java, emptySet(), "links")


    override fun toString(): String {
        // 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the closing
        // parenthesis.
        return buildString(38) { append("GeneratedJsonAdapter(").append("VehicleOccupancy").append(')') }
    }

    override fun fromJson(reader: JsonReader): VehicleOccupancy {
        val vehicleOccupancy = VehicleOccupancy()
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                // selectName gives the key's index in options. A JSON null here throws, while a
                // missing key leaves the default in place. A repeated key keeps the last value
                // read.
                0 -> vehicleOccupancy.general = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("general", "general", reader)
                1 -> vehicleOccupancy.links = vehicleOccupancyLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return vehicleOccupancy
    }

    override fun toJson(writer: JsonWriter, value: VehicleOccupancy?) {

        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("general")
        stringAdapter.toJson(writer, value.general)

        writer.name("_links")
        vehicleOccupancyLinksAdapter.toJson(writer, value.links)

        writer.endObject()
    }


}
