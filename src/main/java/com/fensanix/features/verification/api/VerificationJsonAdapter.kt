/*
 * Moshi adapter that turns a JSON object with title and expires into a Verification, using the
 * String and LocalDate adapters obtained from Moshi, and writes both fields back out. Keys seen
 * while reading clear bits in a mask passed to the Kotlin default-argument constructor. A missing
 * title becomes an empty string, and a missing expires becomes today's date.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.LocalDate
import java.lang.reflect.Constructor

class VerificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Verification>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "expires")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter<LocalDate>(LocalDate::class.java, emptySet(), "expires")

    @Volatile
    private var constructorRef: Constructor<Verification>? = null

    override fun toString(): String = StringBuilder(34)
        .append("GeneratedJsonAdapter(").append("Verification").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): Verification {
        var title: String? = null
        var expires: LocalDate? = null
        // Bit 0 tracks title and bit 1 tracks expires. With only title present the mask is -1 and
        // 0xFFFFFFFE = -2, which leaves bit 1 set, so expires defaults to LocalDate.now().
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // An explicit null here throws rather than defaulting to today's date, and
                    // title is handled the same way.
                    expires = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires", "expires",
                            reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        return (localConstructor ?: Verification::class.java.getDeclaredConstructor(String::class.java,
                LocalDate::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
        ).newInstance(title, expires, mask0, null)
    }

    /**
     * Both fields are written on every call because neither property can be null.
     */
    override fun toJson(writer: JsonWriter, value: Verification?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("expires")
        localDateAdapter.toJson(writer, value.expires)
        writer.endObject()
    }
}
