/*
 * Reads and writes SearchResultLinks as a JSON object whose only known key is "naptan:stop",
 * passing the stop value to Moshi's adapter for Stop. fromJson records which constructor
 * parameters were supplied in a bit mask and builds the object through a cached reflected
 * constructor, which applies the class defaults for unset bits. toJson writes the key whether or
 * not stop is null.
 */
package com.fensanix.features.search.api

import com.fensanix.api.Stop
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResultLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchResultLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("naptan:stop")

    private val nullableStopAdapter: JsonAdapter<Stop?> = moshi.adapter(Stop::class.java,
        emptySet(), "stop")

    @Volatile
    private var constructorRef: Constructor<SearchResultLinks>? = null

    /**
     * The capacity 39 is the exact length of "GeneratedJsonAdapter(SearchResultLinks)": 21 + 17 +
     * 1 characters.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("SearchResultLinks").append(')')
        }

    override fun fromJson(reader: JsonReader): SearchResultLinks {
        var stop: Stop? = null
        // All bits set means every parameter takes its default, so if the key never appears the
        // mask stays -1 and stop gets the class's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here and still counts as present, so it replaces the
                    // default with null.
                    stop = nullableStopAdapter.fromJson(reader)
                    // The field was present, so clear its default-value bit.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up once and then reused; its extra int and marker parameters
        // receive the mask and a null.
        val localConstructor: Constructor<SearchResultLinks> = this.constructorRef ?:
                SearchResultLinks::class.java.getDeclaredConstructor(Stop::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        return localConstructor.newInstance(
            stop,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchResultLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("naptan:stop")
        nullableStopAdapter.toJson(writer, value.stop)
        writer.endObject()
    }
}
