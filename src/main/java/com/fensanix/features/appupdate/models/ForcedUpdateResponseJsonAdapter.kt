/*
 * Converts ForcedUpdateResponse to and from a JSON object with the keys "reference" and "update",
 * using Moshi. fromJson reads each key through a delegate adapter and records in a bitmask whether
 * "update" appeared. It then builds the object through a reflective constructor that is looked up
 * once and kept in constructorRef. toJson writes both keys in a fixed order and throws on a null
 * value.
 */
package com.fensanix.features.appupdate.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ForcedUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ForcedUpdateResponse>() {

    /**
     * selectName returns 0 for "reference", 1 for "update" and -1 for any other key, so the when
     * branches below follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reference", "update")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "reference")

    private val arrayListOfAppUpdateLocationAdapter: JsonAdapter<ArrayList<AppUpdateLocation>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, AppUpdateLocation::class.java),
        emptySet(),
        "updateLocations"
    )

    /**
     * Volatile makes a constructor cached by one thread visible to others; if two threads race,
     * both just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ForcedUpdateResponse>? = null

    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("ForcedUpdateResponse").append(')') }

    override fun fromJson(reader: JsonReader): ForcedUpdateResponse {

        var reference: Int? = null
        var update: ArrayList<AppUpdateLocation>? = null
        // Starting at -1 sets every bit, so each defaultable parameter begins as "use the default"
        // until its key is read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    reference =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference", "reference", reader)
                }
                1 -> {
                    update = arrayListOfAppUpdateLocationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateLocations", "update", reader)
                    // 4294967293L.toInt() equals -3, all bits except bit 1, so this marks the
                    // second parameter (update) as supplied; if the key never appears the bit
                    // stays set and the null update is replaced by its default.
                    mask0 = mask0 and 4294967293L.toInt()
                }
            }
        }
        reader.endObject()
        // This constructor takes the normal parameters plus an Int mask and a marker; a set mask
        // bit makes it use that parameter's default value.
        val localConstructor: Constructor<ForcedUpdateResponse> = this.constructorRef ?: ForcedUpdateResponse::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            java.util.ArrayList::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            reference ?: throw Util.missingProperty("reference", "reference", reader),
            update,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ForcedUpdateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("reference")
        intAdapter.toJson(writer, value.reference)

        writer.name("update")
        arrayListOfAppUpdateLocationAdapter.toJson(writer, value.updateLocations)

        writer.endObject()
    }
}
