/*
 * Converts Colours to and from JSON objects with the keys background, foreground,
 * background_secondary and foreground_secondary. fromJson matches keys against a prebuilt option
 * list, skips unknown names and records in a bitmask which keys appeared. It then builds the
 * object through Kotlin's default-argument constructor, which is looked up once by reflection and
 * cached. toJson writes the four fields through the same nullable string adapter.
 */
package com.fensanix.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * JSON adapter for [Colours], in the form produced by Moshi's code generator
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal class ColoursJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Colours>() {
    /**
     * Index order here sets the branch numbers in fromJson's when: 0 is background through 3 for
     * foreground_secondary.
     */
    private val options = JsonReader.Options
        .of("background", "foreground", "background_secondary", "foreground_secondary")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "background")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; if two threads
     * race, the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<Colours>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Colours").append(')')
    }

    override fun fromJson(reader: JsonReader): Colours = reader.run {
        var background: String? = null
        var foreground: String? = null
        var secondaryBackground: String? = null
        var secondaryForeground: String? = null
        // All bits start set, and each key read clears its bit, from bit 0 for background to bit 3
        // for foreground_secondary. Bits still set tell the constructor to use that parameter's
        // default. For example, JSON with only background and foreground leaves bits 2 and 3 set,
        // so both secondary colours keep their null default.
        var mask = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and value, so extra fields do not fail
                    // parsing.
                    skipName()
                    skipValue()
                }

                0 -> {
                    // An explicit JSON null is stored as null but still clears the bit, so the key
                    // counts as present.
                    background = nullableStringAdapter.fromJson(this)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    foreground = nullableStringAdapter.fromJson(this)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    secondaryBackground = nullableStringAdapter.fromJson(this)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    secondaryForeground = nullableStringAdapter.fromJson(this)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        endObject()
        // Kotlin's default-argument constructor takes the four values, then the mask and a marker
        // argument, passed as null below.
        val localConstructor: Constructor<Colours> = constructorRef ?: Colours::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        localConstructor.newInstance(
            background,
            foreground,
            secondaryBackground,
            secondaryForeground,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Colours?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("background")
            nullableStringAdapter.toJson(writer, value.background)
            name("foreground")
            nullableStringAdapter.toJson(writer, value.foreground)
            name("background_secondary")
            nullableStringAdapter.toJson(writer, value.secondaryBackground)
            name("foreground_secondary")
            nullableStringAdapter.toJson(writer, value.secondaryForeground)
            endObject()
        }
    }
}
