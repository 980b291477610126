/*
 * Lets Moshi read and write ArrayList values: FACTORY claims only ArrayList types without
 * qualifier annotations, builds an adapter from the element type's own Moshi adapter, and wraps it
 * with nullSafe so a JSON null maps to a null list.
 */
package com.fensanix.framework.util.serialiser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.lang.reflect.Type
import java.util.ArrayList

class ArrayListJsonAdapter<T>(var elementAdapter: JsonAdapter<T>) : JsonAdapter<ArrayList<T>>() {

    companion object {
        val FACTORY: JsonAdapter.Factory = JsonAdapter.Factory subject@{ type, annotations, moshi ->
            val rawType = Types.getRawType(type)
            // A type with any qualifier annotation is declined, leaving it to other adapters in
            // the Moshi chain.
            if (!annotations.isEmpty()) return@subject null
            if (rawType != ArrayList::class.java) return@subject null
            return@subject newArrayListAdapter<Any>(type, moshi).nullSafe()
        }

        @JvmStatic
        fun <T> newArrayListAdapter(type: Type, moshi: Moshi): JsonAdapter<ArrayList<T>> {
            // For ArrayList<String> this yields String, and the element adapter comes from the
            // same Moshi instance.
            val elementType = Types.collectionElementType(type, ArrayList::class.java)
            val elementAdapter = moshi.adapter<T>(elementType)

            return ArrayListJsonAdapter<T>(elementAdapter)
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ArrayList<T>? {
        val list = ArrayList<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            val element = elementAdapter.fromJson(reader)
            // Elements that decode to null are dropped, so [1, null, 2] yields a list of two.
            if (element != null) {
                list.add(element)
            }
        }
        reader.endArray()
        return list
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ArrayList<T>?) {
        writer.beginArray()
        // Reached through FACTORY, a null list has already been written as JSON null by nullSafe
        // before this runs.
        for (item in value!!) {
            elementAdapter.toJson(writer, item)
        }
        writer.endArray()
    }
}
