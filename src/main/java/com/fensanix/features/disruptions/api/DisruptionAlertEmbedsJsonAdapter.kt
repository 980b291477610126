/*
 * Turns the JSON object under an alert's embedded section into a DisruptionAlertEmbeds and back,
 * using keys "line", "stop" and "operator". Each key holds an array that is read and written by
 * its own list adapter, all taken from the shared Moshi instance. Reading walks the object once
 * and records in a bit mask which keys were present. It then calls the class's defaults
 * constructor through reflection, so absent keys fall back to their declared defaults. Writing
 * always emits all three keys in that fixed order.
 */
package com.fensanix.features.disruptions.api

import com.fensanix.api.Operator
import com.fensanix.api.Stop
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DisruptionAlertEmbedsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DisruptionAlertEmbeds>() {
    /**
     * Key order here fixes the indices 0, 1 and 2 matched in fromJson; reordering keys without
     * renumbering the branches would fill the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("line", "stop",
        "operator")

    private val arrayListOfLineAdapter: JsonAdapter<ArrayList<Line>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Line::class.java),
            emptySet(), "lines")

    private val arrayListOfStopAdapter: JsonAdapter<ArrayList<Stop>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Stop::class.java),
            emptySet(), "stops")

    private val arrayListOfOperatorAdapter: JsonAdapter<ArrayList<Operator>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Operator::class.java),
            emptySet(), "operators")

    /**
     * Cached defaults constructor; volatile so a lookup stored by one thread is seen by others,
     * and a race between threads only repeats the same reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DisruptionAlertEmbeds>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DisruptionAlertEmbeds").append(')')
    }

    override fun fromJson(reader: JsonReader): DisruptionAlertEmbeds {
        // Every bit starts set, meaning "use the default"; each branch clears its own bit. The hex
        // literals below exceed Int and are narrowed with toInt, so 0xfffffffe becomes -2 and
        // clears bit 0 for lines.
        var mask0 = -1
        reader.beginObject()
        var lines: ArrayList<Line>? = null
        var stops: ArrayList<Stop>? = null
        var operators: ArrayList<Operator>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws a JsonDataException naming both the property and the JSON
                    // key; a repeated key simply overwrites the earlier list.
                    lines = arrayListOfLineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lines", "line",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    stops = arrayListOfStopAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stops", "stop",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    operators = arrayListOfOperatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operators",
                            "operator", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef
            ?: DisruptionAlertEmbeds::class.java.getDeclaredConstructor(
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing mask and null marker select the defaults constructor. If only "stop"
        // arrived, mask0 is -3, so bits 0 and 2 stay set and lines and operators use their
        // defaults.
        return localConstructor.newInstance(
            lines,
            stops,
            operators,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: DisruptionAlertEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("line")
        arrayListOfLineAdapter.toJson(writer, value.lines)
        writer.name("stop")
        arrayListOfStopAdapter.toJson(writer, value.stops)
        writer.name("operator")
        arrayListOfOperatorAdapter.toJson(writer, value.operators)
        writer.endObject()
    }
}
