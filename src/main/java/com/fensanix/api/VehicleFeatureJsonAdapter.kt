/*
 * Reads and writes VehicleFeature as a JSON object with the keys geometry, properties and
 * _embedded, handing each value to an adapter taken from the Moshi instance passed in. fromJson
 * walks the object once, keeps each decoded value in a local and clears one mask bit per key seen.
 * It then builds the result through a reflective constructor that takes those values plus the
 * mask. toJson writes all three keys in a fixed order and rejects a null value.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.callumtaylor.geojson.Point
import java.lang.reflect.Constructor

class VehicleFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<VehicleFeature>() {
    /**
     * The position of each name here is the index selectName returns below: 0 is geometry, 1 is
     * properties and 2 is _embedded, and any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("geometry", "properties",
            "_embedded")

    private val pointAdapter: JsonAdapter<Point> = moshi.adapter(Point::class.java, emptySet(),
            "location")

    private val vehicleFeaturePropertiesAdapter: JsonAdapter<VehicleFeatureProperties> =
            moshi.adapter(VehicleFeatureProperties::class.java, emptySet(),
            "properties")

    private val vehicleFeatureEmbedsAdapter: JsonAdapter<VehicleFeatureEmbeds> =
            moshi.adapter(VehicleFeatureEmbeds::class.java, emptySet(),
            "embeds")

    /**
     * This stays null until the first fromJson call. It is volatile so a constructor stored by one
     * thread is seen by others, but two first calls racing may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<VehicleFeature>? = null

    override fun toString(): String {
        // The 22 covers the fixed text around the type name, so the buffer here is sized 22 + 14 =
        // 36 characters.
        val size = 22 + "VehicleFeature".length

        return java.lang.StringBuilder(size).append("GeneratedJsonAdapter(").append("VehicleFeature").append(")").toString()
    }

    override fun fromJson(reader: JsonReader): VehicleFeature {
        var constructor = this.constructorRef
        var localLocation: Point? = null
        var localProperties: VehicleFeatureProperties? = null
        var localEmbeds: VehicleFeatureEmbeds? = null
        // Bit set means the property was absent and the constructor default applies
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localLocation = pointAdapter.fromJson(reader)
                    if (localLocation == null) {
                        // A present key holding JSON null is an error, reported under the property
                        // name location with the JSON name geometry.
                        throw Util.unexpectedNull("location", "geometry", reader)
                    }
                    // This clears bit 0. For example, an object with only geometry and _embedded
                    // leaves mask0 as -1 & ~1 & ~4, so only bit 1 stays set and properties is left
                    // to the constructor.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    localProperties = vehicleFeaturePropertiesAdapter.fromJson(reader)
                    if (localProperties == null) {
                        throw Util.unexpectedNull("properties", "properties", reader)
                    }

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    localEmbeds = vehicleFeatureEmbedsAdapter.fromJson(reader)
                    if (localEmbeds == null) {
                        throw Util.unexpectedNull("embeds", "_embedded", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }

        reader.endObject()
        return if (constructor == null) {
            // The signature is the three property types, an int for the mask and the marker type,
            // and newInstance below passes null for the marker.
            constructor = VehicleFeature::class.java.getDeclaredConstructor(Point::class.java,
                    VehicleFeatureProperties::class.java, VehicleFeatureEmbeds::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor!!
        } else {
            constructor!!
        }.newInstance(localLocation, localProperties, localEmbeds, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: VehicleFeature?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Every key is written on each call, in the same order as the options table.
            writer.beginObject()
            writer.name("geometry")
            pointAdapter.toJson(writer, value.location)
            writer.name("properties")
            vehicleFeaturePropertiesAdapter.toJson(writer, value.properties)
            writer.name("_embedded")
            vehicleFeatureEmbedsAdapter.toJson(writer, value.embeds)
            writer.endObject()
        }
    }
}
