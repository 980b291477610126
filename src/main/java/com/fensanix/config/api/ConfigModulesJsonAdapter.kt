/*
 * Converts a JSON object holding five boolean flags to and from ConfigModules through Moshi.
 * fromJson matches each key against the options table and reads its value with one shared boolean
 * adapter. It builds ConfigModules only after the object is closed. toJson writes all five keys in
 * the same fixed order as the table.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigModulesJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigModules>() {
    /**
     * selectName returns a matched name's position in this list, so events is 0 and watch is 4.
     * The when branches in fromJson depend on these positions, so reordering the list alone would
     * store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("events", "moose", "puffin",
            "user", "watch")

    /**
     * A single adapter serves all five fields; Moshi uses the field name argument only when
     * reporting errors.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "events")

    /**
     * Capacity 35 is the exact length of the result: 21 characters for the prefix, 13 for
     * ConfigModules and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(")
            .append("ConfigModules").append(')').toString()

    /**
     * Each local stays null until its key is seen. A repeated key overwrites the earlier value,
     * and key order in the input does not matter.
     */
    override fun fromJson(reader: JsonReader): ConfigModules {
        var events: Boolean? = null
        var moose: Boolean? = null
        var puffin: Boolean? = null
        var user: Boolean? = null
        var watch: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a known key fails here at once, naming the field and the
                // reader's path, rather than being treated as absent.
                0 -> events = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events",
                        "events", reader)
                1 -> moose = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moose",
                        "moose", reader)
                2 -> puffin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("puffin",
                        "puffin", reader)
                3 -> user = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)
                4 -> watch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watch",
                        "watch", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value, including any nested object or array, must be skipped to keep the
                    // reader in step.
                    reader.skipValue()
                }
            }
        }
        // Presence is checked only after the closing brace. If several keys are absent, the first
        // in constructor order (events, moose, puffin, user, watch) is the one reported.
        reader.endObject()
        return ConfigModules(
                events = events ?: throw Util.missingProperty("events", "events", reader),
                moose = moose ?: throw Util.missingProperty("moose", "moose", reader),
                puffin = puffin ?: throw Util.missingProperty("puffin", "puffin", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                watch = watch ?: throw Util.missingProperty("watch", "watch", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ConfigModules?) {
        // Null is rejected before anything is written, so a failed call leaves no half-written
        // object on the writer.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are always written, in the same order as the options table.
        writer.beginObject()
        writer.name("events")
        booleanAdapter.toJson(writer, value.events)
        writer.name("moose")
        booleanAdapter.toJson(writer, value.moose)
        writer.name("puffin")
        booleanAdapter.toJson(writer, value.puffin)
        writer.name("user")
        booleanAdapter.toJson(writer, value.user)
        writer.name("watch")
        booleanAdapter.toJson(writer, value.watch)
        writer.endObject()
    }
}
