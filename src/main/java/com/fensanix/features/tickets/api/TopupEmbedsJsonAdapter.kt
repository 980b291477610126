/*
 * Converts between TopupEmbeds and a JSON object with four keys, passing each value to the Moshi
 * adapter for its type. fromJson records in a bit mask which keys appeared. It then builds the
 * result through a cached reflective constructor that takes that mask, so absent keys get the
 * defaults TopupEmbeds declares. toJson writes all four keys in a fixed order.
 */
package com.fensanix.features.tickets.api

import com.fensanix.api.Operator
import com.fensanix.features.coverage.api.Coverage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TopupEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<TopupEmbeds>() {
    /**
     * selectName returns a key's position in this list, and the numbered branches in fromJson
     * match those positions, so reordering the list changes which local each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("passenger:class", "activate:schedule", "coverage",
            "operator")

    private val arrayListOfPassengerClassAdapter: JsonAdapter<ArrayList<PassengerClass>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, PassengerClass::class.java), emptySet(),
                    "classes")

    private val nullableActivationScheduleAdapter: JsonAdapter<ActivationSchedule?> =
            moshi.adapter(ActivationSchedule::class.java, emptySet(), "schedule")

    private val coverageAdapter: JsonAdapter<Coverage> = moshi.adapter(Coverage::class.java, emptySet(), "coverage")

    private val operatorAdapter: JsonAdapter<Operator> = moshi.adapter(Operator::class.java, emptySet(), "operator")

    override fun toString(): String = "GeneratedJsonAdapter(${"TopupEmbeds"})"

    @Volatile
    private var constructorRef: Constructor<TopupEmbeds>? = null

    override fun fromJson(reader: JsonReader): TopupEmbeds {
        var classes: ArrayList<PassengerClass>? = null
        var schedule: ActivationSchedule? = null
        var coverage: Coverage? = null
        var operator: Operator? = null
        reader.beginObject()
        // A set bit means use the default, and each branch clears its own bit. Bits 0 to 3 follow
        // the options order and are cleared with -2, -3, -5 and -9. Example: input with only
        // "passenger:class" and "coverage" gives -1 and -2 and -5 = -6, so schedule and operator
        // take their defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    classes = arrayListOfPassengerClassAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("classes", "passenger:class", reader)
                    mask = mask and -2L.toInt()
                }
                1 -> {
                    // Unlike the other three keys, a JSON null is accepted here, and because the
                    // bit is still cleared that null replaces the default.
                    schedule = nullableActivationScheduleAdapter.fromJson(reader)
                    mask = mask and -3L.toInt()
                }
                2 -> {
                    coverage = coverageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverage", "coverage",
                            reader)
                    mask = mask and -5L.toInt()
                }
                3 -> {
                    operator = operatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operator", "operator",
                            reader)
                    mask = mask and -9L.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef ?:
        TopupEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java, ActivationSchedule::class.java,
                Coverage::class.java, Operator::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Locals for absent keys are passed as null, but their set mask bits make the constructor
        // use the declared defaults instead; the final null fills the marker parameter.
        return localConstructor.newInstance(classes, schedule, coverage, operator, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TopupEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("passenger:class")
        arrayListOfPassengerClassAdapter.toJson(writer, value.classes)
        writer.name("activate:schedule")
        nullableActivationScheduleAdapter.toJson(writer, value.schedule)
        writer.name("coverage")
        coverageAdapter.toJson(writer, value.coverage)
        writer.name("operator")
        operatorAdapter.toJson(writer, value.operator)
        writer.endObject()
    }
}
