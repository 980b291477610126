/*
 * Converts SearchResultsApiEmbeds to and from a JSON object holding a "place" array, with the
 * array handled by Moshi's adapter for ArrayList<SearchResult>. fromJson marks a supplied "place"
 * in bit 0 of a mask and passes the mask to a cached reflected constructor, so an absent key falls
 * back to the class's default empty list. toJson always writes the key.
 */
package com.fensanix.features.search.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResultsApiEmbedsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchResultsApiEmbeds>() {
    private val options: JsonReader.Options = JsonReader.Options.of("place")

    private val arrayListOfSearchResultAdapter: JsonAdapter<ArrayList<SearchResult>> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, SearchResult::class.java),
        emptySet(), "place")

    @Volatile
    private var constructorRef: Constructor<SearchResultsApiEmbeds>? = null

    /**
     * 44 is the exact length of "GeneratedJsonAdapter(SearchResultsApiEmbeds)": 21 + 22 + 1
     * characters.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("SearchResultsApiEmbeds").append(')')
        }

    override fun fromJson(reader: JsonReader): SearchResultsApiEmbeds {
        var place: ArrayList<SearchResult>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // With one option name, selectName yields 0 for "place" or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike a missing key, an explicit JSON null for "place" is rejected with a
                    // JsonDataException that names the field.
                    place = arrayListOfSearchResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("place", "place", reader)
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
        val localConstructor: Constructor<SearchResultsApiEmbeds> = this.constructorRef ?:
                SearchResultsApiEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // For example, with "place" present the mask is -2 and the parsed list is used; with it
        // absent the mask is -1 and the default empty list is used.
        return localConstructor.newInstance(
            place,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchResultsApiEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("place")
        arrayListOfSearchResultAdapter.toJson(writer, value.place)
        writer.endObject()
    }
}
