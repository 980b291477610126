/*
 * Converts InitBarcode to and from a JSON object with six fields. One shared string adapter
 * handles the four text fields and one int adapter handles the two numbers. fromJson gathers each
 * field into a nullable local while it scans the object, then builds the instance after the object
 * closes, so every field is required and none may be JSON null. toJson writes all six fields in a
 * fixed order and refuses a null value.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InitBarcodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InitBarcode>() {

    /**
     * The positions in this list are the case numbers used in fromJson, so reordering the names
     * here changes which local each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("provider", "staticRecord",
        "signature", "transientKey", "transientKeyVersion", "validFor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "provider")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "transientKeyVersion")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("InitBarcode").append(')') }

    override fun fromJson(reader: JsonReader): InitBarcode {
        var provider: String? = null
        var staticRecord: String? = null
        var signature: String? = null
        var transientKey: String? = null
        var transientKeyVersion: Int? = null
        var validFor: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index from options, or -1 for an unknown name, whose
            // name and value are then skipped. A key that appears twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
                    "provider", reader)
                1 -> staticRecord = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("staticRecord", "staticRecord", reader)
                2 -> signature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signature", "signature", reader)
                3 -> transientKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transientKey", "transientKey", reader)
                4 -> transientKeyVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transientKeyVersion", "transientKeyVersion", reader)
                5 -> validFor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validFor", "validFor", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are checked in constructor argument order. If several are absent, only
        // the first one is named in the missingProperty error.
        return InitBarcode(
            provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
            staticRecord = staticRecord ?: throw Util.missingProperty("staticRecord", "staticRecord",
                reader),
            signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
            transientKey = transientKey ?: throw Util.missingProperty("transientKey", "transientKey",
                reader),
            transientKeyVersion = transientKeyVersion ?: throw
            Util.missingProperty("transientKeyVersion", "transientKeyVersion", reader),
            validFor = validFor ?: throw Util.missingProperty("validFor", "validFor", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: InitBarcode?) {
        // Writing null is refused here; the message tells callers to use nullSafe() for nullable
        // values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        writer.name("staticRecord")
        stringAdapter.toJson(writer, value.staticRecord)
        writer.name("signature")
        stringAdapter.toJson(writer, value.signature)
        writer.name("transientKey")
        stringAdapter.toJson(writer, value.transientKey)
        writer.name("transientKeyVersion")
        intAdapter.toJson(writer, value.transientKeyVersion)
        writer.name("validFor")
        intAdapter.toJson(writer, value.validFor)
        writer.endObject()
    }
}
