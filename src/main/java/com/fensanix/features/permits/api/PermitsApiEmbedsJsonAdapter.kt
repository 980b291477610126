/*
 * Converts between PermitsApiEmbeds and a JSON object that holds a single "permit" array. The
 * constructor gets a list adapter from the supplied Moshi instance, and both directions hand the
 * array to it. fromJson matches each key against a one-entry option table and skips any other key.
 * toJson always writes the "permit" key.
 */
package com.fensanix.features.permits.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class PermitsApiEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<PermitsApiEmbeds>() {

    /**
     * selectName returns 0 for "permit" and -1 for any key not in this table.
     */
    private val options : Options = Options.of (
        "permit",    
    )
    private val arrayListOfPermitAdapter : JsonAdapter<ArrayList<Permit>> = moshi
    .adapter(Types.newParameterizedType(ArrayList::class.java,Permit::class.java), emptySet(),"permits")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PermitsApiEmbeds").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PermitsApiEmbeds {
        var permits : ArrayList<Permit>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "permit" throws here, while a missing key is allowed.
                0 -> permits = arrayListOfPermitAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "permits", "permit", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the reader stays out of
                    // step with the object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "permit" field falls back to the model's default value
        return if (permits == null) PermitsApiEmbeds() else PermitsApiEmbeds(permits)
    } 

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: PermitsApiEmbeds?) {
        if (value == null) {
            // This adapter never writes JSON null, so callers with a possibly null value must wrap
            // it.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("permit")
        arrayListOfPermitAdapter.toJson(writer, value.permits)
        writer.endObject()
    }
}
