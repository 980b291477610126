/*
 * Converts DirectionObjectLinks to and from a JSON object whose only known key is "self", passing
 * the Link value through an adapter obtained from Moshi. fromJson records which keys it saw in a
 * bit mask and passes the values plus the mask to the class's Kotlin default-argument constructor,
 * so a missing key takes the constructor's default. That constructor is looked up by reflection
 * once and then cached. Unknown keys are skipped, and an explicit null throws.
 */
package com.fensanix.features.lines

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DirectionObjectLinksJsonAdapter(moshi: Moshi) :
        JsonAdapter<DirectionObjectLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("self")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(Link::class.java,
            emptySet(), "self")

    @Volatile
    private var constructorRef: Constructor<DirectionObjectLinks>? = null

    /**
     * Capacity 42 is the exact length of the result: 21 characters for the prefix, 20 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("DirectionObjectLinks").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): DirectionObjectLinks {
        var self: Link? = null

        // Every bit starts set, which tells the constructor to use the default. Reading "self"
        // clears bit 0, so -1 becomes -2 and the constructor takes the parsed link instead of its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    self = linkAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("self", "self", reader)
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

        val localConstructor: Constructor<DirectionObjectLinks> = constructorRef
                ?: DirectionObjectLinks::class.java.getDeclaredConstructor(
                Link::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }

        return localConstructor.newInstance(
                self,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: DirectionObjectLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.endObject()
    }
}
