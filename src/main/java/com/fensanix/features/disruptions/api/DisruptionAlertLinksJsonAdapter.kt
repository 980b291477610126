/*
 * Reads and writes an alert's links object, whose only known key is "info". Parsing collects the
 * link, records in a one-bit mask whether the key appeared, and constructs DisruptionAlertLinks
 * through its reflective defaults constructor. Writing always emits "info".
 */
package com.fensanix.features.disruptions.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DisruptionAlertLinksJsonAdapter(moshi: Moshi) : JsonAdapter<DisruptionAlertLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("info")

    private val nullableLinkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java,
        emptySet(), "info")

    @Volatile
    private var constructorRef: Constructor<DisruptionAlertLinks>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DisruptionAlertLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): DisruptionAlertLinks {
        var mask0 = -1
        reader.beginObject()
        var info: Link? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the other fields in these adapters, JSON null is accepted here. info
                    // becomes null and bit 0 is still cleared, so the constructor receives that
                    // null rather than the default.
                    info = nullableLinkAdapter.fromJson(reader)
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
        val localConstructor = this.constructorRef
            ?: DisruptionAlertLinks::class.java.getDeclaredConstructor(
                Link::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // An object without "info" leaves mask0 at -1, so the constructor applies the declared
        // default, which is null in the class definition.
        return localConstructor.newInstance(
            info,
            mask0,
            null
        )
    }

    /**
     * Null input is refused; wrap the adapter with nullSafe to write a null links object.
     */
    override fun toJson(writer: JsonWriter, value: DisruptionAlertLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("info")
        nullableLinkAdapter.toJson(writer, value.info)
        writer.endObject()
    }
}
