/*
 * Converts between JSON objects and ConfigFeatures, a set of eight required boolean flags.
 * fromJson matches each key by its index in options, stores the value in a nullable local, and
 * skips keys it does not know. It then builds the object and throws if any flag was absent. toJson
 * writes all eight flags in a fixed order. Both directions share one boolean adapter, and the
 * order of names in options must match the when branches in fromJson.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigFeaturesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigFeatures>() {
    /**
     * selectName returns a name's position in this list, so "googlePay" gives 2 and lands in
     * branch 2; reordering the list without the branches would put values into the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("exploreLiveBuses",
        "exploreBikeShare", "googlePay", "lineColours", "operatorNames", "passengerDisruptions",
        "timetableAllSwitch", "rewards")

    /**
     * One adapter from moshi serves all eight flags; the name passed is the first property's.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "exploreLiveBuses")

    @Suppress("DEPRECATION")
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ConfigFeatures").append(')')
    }

    /**
     * Each local stays null until its key is read, and a repeated key keeps its last value.
     */
    public override fun fromJson(reader: JsonReader): ConfigFeatures {
        var exploreLiveBuses: Boolean? = null
        var exploreBikeShare: Boolean? = null
        var googlePay: Boolean? = null
        var lineColours: Boolean? = null
        var operatorNames: Boolean? = null
        var passengerDisruptions: Boolean? = null
        var timetableAllSwitch: Boolean? = null
        var rewards: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, which is a different error
                // from a key that is missing altogether.
                0 -> exploreLiveBuses = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreLiveBuses", "exploreLiveBuses", reader)
                1 -> exploreBikeShare = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreBikeShare", "exploreBikeShare", reader)
                2 -> googlePay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("googlePay", "googlePay", reader)
                3 -> lineColours = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineColours", "lineColours", reader)
                4 -> operatorNames = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operatorNames", "operatorNames", reader)
                5 -> passengerDisruptions = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passengerDisruptions", "passengerDisruptions", reader)
                6 -> timetableAllSwitch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timetableAllSwitch", "timetableAllSwitch", reader)
                7 -> rewards = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewards", "rewards", reader)
                -1 -> {
                    // Index -1 means an unrecognised key, and both its name and its value must be
                    // consumed so that hasNext and selectName stay aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so the input {"rewards":true} fails on
        // exploreLiveBuses before any other missing flag is reported.
        return ConfigFeatures(
            exploreLiveBuses = exploreLiveBuses ?: throw Util.missingProperty("exploreLiveBuses", "exploreLiveBuses", reader),
            exploreBikeShare = exploreBikeShare ?: throw Util.missingProperty("exploreBikeShare", "exploreBikeShare", reader),
            googlePay = googlePay ?: throw Util.missingProperty("googlePay", "googlePay", reader),
            lineColours = lineColours ?: throw Util.missingProperty("lineColours", "lineColours", reader),
            operatorNames = operatorNames ?: throw Util.missingProperty("operatorNames", "operatorNames", reader),
            passengerDisruptions = passengerDisruptions ?: throw Util.missingProperty("passengerDisruptions",
                "passengerDisruptions", reader),
            timetableAllSwitch = timetableAllSwitch ?: throw Util.missingProperty("timetableAllSwitch",
                "timetableAllSwitch", reader),
            rewards = rewards ?: throw Util.missingProperty("rewards", "rewards", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ConfigFeatures?): Unit {
        // A null value is refused, so writing a nullable ConfigFeatures needs this adapter wrapped
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are always written in this fixed order, whatever order they had when read.
        writer.name("exploreLiveBuses")
        booleanAdapter.toJson(writer, value_.exploreLiveBuses)
        writer.name("exploreBikeShare")
        booleanAdapter.toJson(writer, value_.exploreBikeShare)
        writer.name("googlePay")
        booleanAdapter.toJson(writer, value_.googlePay)
        writer.name("lineColours")
        booleanAdapter.toJson(writer, value_.lineColours)
        writer.name("operatorNames")
        booleanAdapter.toJson(writer, value_.operatorNames)
        writer.name("passengerDisruptions")
        booleanAdapter.toJson(writer, value_.passengerDisruptions)
        writer.name("timetableAllSwitch")
        booleanAdapter.toJson(writer, value_.timetableAllSwitch)
        writer.name("rewards")
        booleanAdapter.toJson(writer, value_.rewards)
        writer.endObject()
    }
}
