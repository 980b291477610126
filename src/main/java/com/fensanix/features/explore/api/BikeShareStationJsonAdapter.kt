/*
 * Reads and writes BikeShareStation JSON. fromJson walks the object once, storing each recognised
 * key in a nullable local and rejecting explicit nulls. It then requires the five mandatory fields
 * and builds the station through a cached defaults constructor. A mask tells that constructor
 * whether "_links" was supplied. toJson writes every property under its JSON name.
 */
package com.fensanix.features.explore.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.callumtaylor.geojson.Point
import java.lang.reflect.Constructor

class BikeShareStationJsonAdapter(moshi: Moshi) : JsonAdapter<BikeShareStation>() {

    /**
     * selectName returns these positions: "id" is 0 and "_links" is 5.
     */
    private val options = JsonReader.Options.of("id", "name", "location", "available", "capacity", "_links")

    /**
     * One String adapter serves both id and name, and one Int adapter serves both available and
     * capacity.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val pointAdapter: JsonAdapter<Point> = moshi.adapter(Point::class.java, emptySet(), "location")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "available")
    private val bikeShareApiLinksAdapter: JsonAdapter<BikeShareApiLinks> = moshi.adapter(BikeShareApiLinks::class.java, emptySet(), "links")

    @Volatile
    private var constructorRef: Constructor<BikeShareStation>? = null

    override fun fromJson(reader: JsonReader): BikeShareStation {
        var id: String? = null
        var name: String? = null
        var location: Point? = null
        var availableRaw: Int? = null
        var capacityRaw: Int? = null
        var links: BikeShareApiLinks? = null

        // Starts with all bits set, so every defaultable parameter would take its default. Only
        // links has a default here.
        var linksIndex = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit null is rejected here. A key that is absent altogether is
                    // instead reported by missingProperty at construction.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    location = pointAdapter.fromJson(reader)
                    if (location == null) {
                        throw Util.unexpectedNull("location", "location", reader)
                    }
                }
                3 -> {
                    availableRaw = intAdapter.fromJson(reader)
                    if (availableRaw == null) {
                        throw Util.unexpectedNull("available", "available", reader)
                    }
                }
                4 -> {
                    capacityRaw = intAdapter.fromJson(reader)
                    if (capacityRaw == null) {
                        throw Util.unexpectedNull("capacity", "capacity", reader)
                    }
                }
                5 -> {
                    links = bikeShareApiLinksAdapter.fromJson(reader)
                    if (links == null) {
                        throw Util.unexpectedNull("links", "_links", reader)
                    }
                    // Clears bit 5 because links is constructor parameter 5 (counting from 0). -1
                    // becomes -33, telling the constructor the parsed links replace the default.
                    linksIndex = linksIndex and 4294967263L.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped so extra server fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // The synthetic defaults constructor fills in parameters whose mask bit is still set
        val localConstructor: Constructor<BikeShareStation> = this.constructorRef
            ?: BikeShareStation::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Point::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                BikeShareApiLinks::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Each required field that was never seen throws missingProperty here, after the whole
        // object has been consumed.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            location ?: throw Util.missingProperty("location", "location", reader),
            availableRaw ?: throw Util.missingProperty("available", "available", reader),
            capacityRaw ?: throw Util.missingProperty("capacity", "capacity", reader),
            links,
            linksIndex,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: BikeShareStation?) {
        // Writing a null station throws unless the adapter is wrapped with nullSafe().
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("location")
        pointAdapter.toJson(writer, value.location)
        writer.name("available")
        intAdapter.toJson(writer, value.available)
        writer.name("capacity")
        intAdapter.toJson(writer, value.capacity)
        writer.name("_links")
        bikeShareApiLinksAdapter.toJson(writer, value.links)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BikeShareStation)"
}
