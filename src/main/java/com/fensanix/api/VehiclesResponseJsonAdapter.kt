/*
 * Converts VehiclesResponse to and from a JSON object whose features key holds the list of
 * vehicles. Reading starts from a fresh VehiclesResponse and replaces its vehicles only when
 * features is present, skipping any other key. Writing emits features from the vehicles property.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VehiclesResponseJsonAdapter(moshi: Moshi): JsonAdapter<VehiclesResponse>() {

    private val options = JsonReader.Options.of("features")

    /**
     * The parameterized type makes Moshi supply a list adapter that reads each element as a
     * VehicleFeature. The last argument names the Kotlin property vehicles rather than the JSON
     * key.
     */
    private val arrayListOfVehicleFeatureAdapter = moshi.adapter<ArrayList<VehicleFeature>>(
            Types.newParameterizedType(ArrayList::class.java, VehicleFeature::class.java),
            emptySet(),
            "vehicles")

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(").append("VehiclesResponse").append(')') }
    }

    override fun fromJson(reader: JsonReader): VehiclesResponse {

        reader.beginObject()
        var vehiclesResponse = VehiclesResponse()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {

                // A JSON null for features throws, naming both the property vehicles and the key
                // features.
                0 -> vehiclesResponse.vehicles = arrayListOfVehicleFeatureAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("vehicles", "features", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return  vehiclesResponse
    }


    override fun toJson(writer: JsonWriter, value: VehiclesResponse?) {

        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("features")
        arrayListOfVehicleFeatureAdapter.toJson(writer, value.vehicles)

        writer.endObject()
    }


}
