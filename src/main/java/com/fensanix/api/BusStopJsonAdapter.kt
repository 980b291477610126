/*
 * Converts BusStop objects to and from JSON with Moshi. fromJson reads each known key into a local
 * variable and clears that key's bit in an int mask. It then calls BusStop's synthetic defaults
 * constructor through reflection, so any bit still set makes that parameter take its declared
 * default. toJson writes all twelve keys in a fixed order. The reflected constructor is looked up
 * on the first read and cached in a volatile field that later calls share.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BusStopJsonAdapter(moshi: Moshi) : JsonAdapter<BusStop>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson rely on this exact order.
     */
    private val options = JsonReader.Options.of(
        "atco",
        "latitude",
        "longitude",
        "naptan_bearing",
        "naptan_street",
        "osm_street",
        "confidence_is_correct",
        "road_bearing",
        "common_name",
        "locality",
        "locality_name",
        "locality_name_clean"
    )

    /**
     * Shared by atco, latitude and longitude, the three keys whose JSON null is rejected in
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "atco")

    /**
     * Shared by every optional string key, so JSON null reads as null and null writes as JSON
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "naptan_bearing")

    /**
     * Uses the boxed Integer type so that a JSON null can be held as a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "confidence_is_correct")

    /**
     * Caches the reflected constructor. If two threads race, both perform the lookup and store an
     * equivalent constructor, so the race is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<BusStop>? = null

    override fun fromJson(reader: JsonReader): BusStop {
        var atco: String? = null
        var latitude: String? = null
        var longitude: String? = null
        var naptan_bearing: String? = null
        var confidence_is_correct: Int? = null
        var naptan_street: String? = null
        var osm_street: String? = null
        var road_bearing: String? = null
        var common_name: String? = null
        var locality: String? = null
        var locality_name: String? = null
        var locality_name_clean: String? = null

        // bits still set mark constructor parameters that take their default value
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped by skipping both the name and its value, which
                    // keeps the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws through Util.unexpectedNull rather than storing
                    // null. Clearing bit 0 turns mask0 from -1 into -2 (0xFFFFFFFE).
                    atco = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("atco", "atco", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    latitude = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                    // After atco and latitude have both been read, mask0 is 0xFFFFFFFC (-4), so
                    // only bits 2 and up still request defaults.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    longitude = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    // An explicit JSON null still clears the bit, so a null sent in the document
                    // replaces the constructor default instead of falling back to it.
                    naptan_bearing = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    naptan_street = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    osm_street = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    confidence_is_correct = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    road_bearing = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    common_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    locality = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    locality_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> locality_name_clean = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // The parameter types mirror BusStop's synthetic constructor: the twelve properties in
        // declaration order, then the int mask, then the marker. If they drift from the class,
        // getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor = constructorRef ?: BusStop::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Arguments follow the constructor's order, not the read order. The trailing null fills
        // the marker slot.
        return localConstructor.newInstance(
            atco,
            latitude,
            longitude,
            naptan_bearing,
            naptan_street,
            osm_street,
            confidence_is_correct,
            road_bearing,
            common_name,
            locality,
            locality_name,
            locality_name_clean,
            mask0,
            null
        )
    }

    /**
     * Keys are always emitted in this order. For null optional values, the writer's serializeNulls
     * setting decides whether the key appears at all.
     */
    override fun toJson(writer: JsonWriter, value: BusStop?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("atco")
        stringAdapter.toJson(writer, value.atco)
        writer.name("latitude")
        stringAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        stringAdapter.toJson(writer, value.longitude)
        writer.name("naptan_bearing")
        nullableStringAdapter.toJson(writer, value.naptan_bearing)
        writer.name("naptan_street")
        nullableStringAdapter.toJson(writer, value.naptan_street)
        writer.name("osm_street")
        nullableStringAdapter.toJson(writer, value.osm_street)
        writer.name("confidence_is_correct")
        nullableIntAdapter.toJson(writer, value.confidence_is_correct)
        writer.name("road_bearing")
        nullableStringAdapter.toJson(writer, value.road_bearing)
        writer.name("common_name")
        nullableStringAdapter.toJson(writer, value.common_name)
        writer.name("locality")
        nullableStringAdapter.toJson(writer, value.locality)
        writer.name("locality_name")
        nullableStringAdapter.toJson(writer, value.locality_name)
        writer.name("locality_name_clean")
        nullableStringAdapter.toJson(writer, value.locality_name_clean)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BusStop)"
}
