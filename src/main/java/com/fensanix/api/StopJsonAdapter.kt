/*
 * Converts Stop to and from JSON with Moshi, handing each field to an adapter fetched once per
 * adapter instance. fromJson reads each key by its index in options and keeps a bitmask of which
 * keys appeared. It then builds the Stop through Kotlin's constructor for default arguments, so
 * absent fields get their declared defaults. toJson writes every field, including _nonce and the
 * raw _href, so its output reads back into the same stored values.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import net.callumtaylor.geojson.Point

class StopJsonAdapter(moshi: Moshi) : JsonAdapter<Stop>() {
    /**
     * Each name's index here is both the value selectName returns and the mask bit its branch
     * clears. Reordering these names means reordering the when branches and the masks as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commonName", "localityName", "stopType",
        "indicator", "bearing", "atcoCode", "_links", "location", "href", "_nonce")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "commonName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "localityName")


    private val bearingAdapter: JsonAdapter<Bearing> = moshi.adapter(Bearing::class.java, emptySet(), "bearing")

    private val stopLinksAdapter: JsonAdapter<StopLinks> = moshi.adapter(StopLinks::class.java, emptySet(), "links")

    private val nullablePointAdapter: JsonAdapter<Point?> = moshi.adapter(Point::class.java, emptySet(),
        "location")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "_nonce")

    /**
     * Cached after the first reflective lookup, so later calls skip getDeclaredConstructor. It is
     * volatile so that one thread sees a reference stored by another.
     */
    @Volatile
    private var constructorRef: Constructor<Stop>? = null

    override fun fromJson(reader: JsonReader): Stop {
        var commonName: String? = null
        var localityName: String? = null
        var stopType: String? = null
        var indicator: String? = null
        var bearing: Bearing? = null
        var atcoCode: String? = null
        var links: StopLinks? = null
        var location: Point? = null
        var href: String? = null
        // nonce starts as a primitive 0. When the key is absent its mask bit stays set, and the
        // constructor uses the declared default instead.
        var nonce: Long = 0
        // Bits of fields present in the JSON are cleared so the defaults constructor keeps them
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a non-null field throws through
                    // Util.unexpectedNull rather than falling back to the default.
                    commonName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commonName",
                            "commonName", reader)
                    // Index i clears bit i, so 0xfffffffe clears bit 0 here. If only commonName
                    // and href appear, mask ends as 0xfffffefe, which leaves bits 1 to 7 and bit 9
                    // set for the absent fields.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // Nullable fields accept an explicit null, and clearing the bit makes that
                    // null replace the default.
                    localityName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    stopType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopType",
                            "stopType", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    indicator = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    bearing = bearingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bearing", "bearing", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    atcoCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("atcoCode",
                            "atcoCode", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    links = stopLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links",
                            reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    location = nullablePointAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_href", "href",
                            reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    nonce = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_nonce", "_nonce",
                            reader)
                    mask = mask and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter types follow Stop's constructor order: the ten fields, then the int
            // mask, then the marker type. A change to Stop's parameters must be repeated here.
            constructorRef = Stop::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, Bearing::class.java, String::class.java,
                    StopLinks::class.java, Point::class.java, String::class.java, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        // Absent fields pass null or 0 here, but their set mask bits tell the constructor to use
        // the declared defaults instead.
        return constructorRef!!.newInstance(commonName, localityName, stopType, indicator, bearing, atcoCode, links,
            location, href, nonce, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Stop?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commonName")
        stringAdapter.toJson(writer, value.commonName)
        writer.name("localityName")
        nullableStringAdapter.toJson(writer, value.localityName)
        writer.name("stopType")
        stringAdapter.toJson(writer, value.stopType)
        writer.name("indicator")
        nullableStringAdapter.toJson(writer, value.indicator)
        writer.name("bearing")
        bearingAdapter.toJson(writer, value.bearing)
        writer.name("atcoCode")
        stringAdapter.toJson(writer, value.atcoCode)
        writer.name("_links")
        stopLinksAdapter.toJson(writer, value.links)
        writer.name("location")
        nullablePointAdapter.toJson(writer, value.location)
        writer.name("href")
        // Writes the stored _href, not the href property. An empty _href is therefore written as
        // an empty string even when href would fall back to links.self.
        stringAdapter.toJson(writer, value._href)
        writer.name("_nonce")
        longAdapter.toJson(writer, value._nonce)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 26 is exactly the length of GeneratedJsonAdapter(Stop).
        return StringBuilder(26).append("GeneratedJsonAdapter(").append("Stop").append(')').toString()
    }
}
