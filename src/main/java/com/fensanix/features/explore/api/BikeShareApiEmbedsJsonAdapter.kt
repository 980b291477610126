/*
 * Moshi adapter for BikeShareApiEmbeds: fromJson reads the "bike" and "station" keys into lists,
 * tracks which were present in a bitmask and builds the object through the synthetic defaults
 * constructor so that absent keys get their declared defaults. toJson always writes both keys
 * back.
 */
package com.fensanix.features.explore.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BikeShareApiEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<BikeShareApiEmbeds>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bike", "station")

    private val arrayListOfBikeShareBikeAdapter: JsonAdapter<ArrayList<BikeShareBike>> = moshi.adapter<ArrayList<BikeShareBike>>(Types.newParameterizedType(ArrayList::class.java, BikeShareBike::class.java), emptySet(), "bikes")

    private val arrayListOfBikeShareStationAdapter: JsonAdapter<ArrayList<BikeShareStation>> = moshi.adapter<ArrayList<BikeShareStation>>(Types.newParameterizedType(ArrayList::class.java, BikeShareStation::class.java), emptySet(), "stations")

    override fun fromJson(reader: JsonReader): BikeShareApiEmbeds {
        var bikes: ArrayList<BikeShareBike>? = null
        var stations: ArrayList<BikeShareStation>? = null
        // Every bit starts set, meaning "use the default", and each key read clears its bit. For
        // example, JSON with only "station" ends at 0xfffffffd, so bit 0 stays set and bikes
        // defaults to an empty list.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the option's index, 0 for "bike" and 1 for "station", or -1 for
            // any other name.
            when (reader.selectName(options)) {
                0 -> {
                    bikes = arrayListOfBikeShareBikeAdapter.fromJson(reader)
                    // An explicit JSON null for the key is rejected with an error that names both
                    // the property and the JSON key.
                    if (bikes == null) {
                        throw Util.unexpectedNull("bikes", "bike", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    stations = arrayListOfBikeShareStationAdapter.fromJson(reader)
                    if (stations == null) {
                        throw Util.unexpectedNull("stations", "station", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up by reflection once and cached in the volatile
        // constructorRef for later calls.
        val localConstructor: Constructor<BikeShareApiEmbeds> = this.constructorRef ?:
                BikeShareApiEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java, ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter that sets the defaults constructor apart
        // from the normal one.
        return localConstructor.newInstance(bikes, stations, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: BikeShareApiEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bike")
        arrayListOfBikeShareBikeAdapter.toJson(writer, value.bikes)
        writer.name("station")
        arrayListOfBikeShareStationAdapter.toJson(writer, value.stations)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BikeShareApiEmbeds").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<BikeShareApiEmbeds>? = null
}
