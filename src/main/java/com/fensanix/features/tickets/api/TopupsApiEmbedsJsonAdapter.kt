/*
 * Converts TopupsApiEmbeds to and from a JSON object with keys "topup", "operator" and "coverage",
 * accepted in any order. fromJson hands each value to an adapter obtained from Moshi and clears a
 * bit in mask0 for every key it sees. It then invokes the Kotlin default-arguments constructor so
 * that absent keys fall back to the class defaults. toJson always writes all three keys, including
 * null operator or coverage.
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

class TopupsApiEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<TopupsApiEmbeds>() {
    /**
     * Index order here must match the when branches in fromJson: 0 topup, 1 operator, 2 coverage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topup", "operator", "coverage")

    private val arrayListOfTopupAdapter: JsonAdapter<ArrayList<Topup>> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Topup::class.java), kotlin.collections.emptySet(), "topups")

    private val nullableOperatorAdapter: JsonAdapter<Operator?> = moshi.adapter(Operator::class.java, kotlin.collections.emptySet(), "operator")

    private val nullableCoverageAdapter: JsonAdapter<Coverage?> = moshi.adapter(Coverage::class.java, kotlin.collections.emptySet(), "coverage")

    @Volatile
    private var constructorRef: Constructor<TopupsApiEmbeds>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TopupsApiEmbeds").append(')')
    }

    override fun fromJson(reader: JsonReader): TopupsApiEmbeds {
        var topups: ArrayList<Topup>? = null
        var operator: Operator? = null
        var coverage: Coverage? = null
        // Bit i cleared means constructor parameter i came from the JSON; a set bit tells the
        // constructor to use its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    topups = arrayListOfTopupAdapter.fromJson(reader)
                    // Only the topup list rejects an explicit null; operator and coverage accept
                    // null and pass it through.
                    if (topups == null) {
                        throw Util.unexpectedNull("topups", "topup", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    operator = nullableOperatorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    coverage = nullableCoverageAdapter.fromJson(reader)
                    // Clears bit 2, so an explicit "coverage": null still counts as supplied and
                    // overrides the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<TopupsApiEmbeds> = this.constructorRef ?:
                TopupsApiEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java, Operator::class.java, Coverage::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For {"topup":[...],"coverage":null}, mask0 goes -1 to -2 to -6. Operator keeps its
        // default, while coverage is passed as an explicit null.
        return localConstructor.newInstance(topups, operator, coverage, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TopupsApiEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topup")
        arrayListOfTopupAdapter.toJson(writer, value.topups)
        writer.name("operator")
        nullableOperatorAdapter.toJson(writer, value.operator)
        writer.name("coverage")
        // Null operator or coverage values are still handed to their nullable adapters, so the
        // keys are written here in every case.
        nullableCoverageAdapter.toJson(writer, value.coverage)
        writer.endObject()
    }
}
