/*
 * Converts VehicleOccupancyLinks to and from a JSON object whose only known key is report, passing
 * its value through a nullable Link adapter. Reading fills a default instance key by key and skips
 * unknown keys. Writing always emits the report key.
 */
package com.fensanix.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VehicleOccupancyLinksJsonAdapter(moshi: Moshi): JsonAdapter<VehicleOccupancyLinks>() {

    private val options = JsonReader.Options.of(
            "report")
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(), "report")


    override fun toString(): String {
        // 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the closing
        // parenthesis.
        return buildString(43) { append("GeneratedJsonAdapter(").append("VehicleOccupancyLinks").append(')') }
    }

    override fun fromJson(reader: JsonReader): VehicleOccupancyLinks {
        val vehicleOccupancyLinks = VehicleOccupancyLinks()
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                // Unlike the parent adapter, a JSON null is accepted here and leaves report null;
                // a missing key also keeps it null.
                0 -> vehicleOccupancyLinks.report = nullableLinkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return vehicleOccupancyLinks
    }

    override fun toJson(writer: JsonWriter, value: VehicleOccupancyLinks?) {

        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("report")
        nullableLinkAdapter.toJson(writer, value.report)

        writer.endObject()
    }


}
