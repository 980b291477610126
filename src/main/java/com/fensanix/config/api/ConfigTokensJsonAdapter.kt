/*
 * Converts a JSON object of four ConfigString entries to and from ConfigTokens through Moshi.
 * fromJson maps each matched key to a local and delegates the nested value to one shared
 * ConfigString adapter. It then requires all four keys once the object ends. The JSON key
 * merchantName fills the merchant property, and toJson writes it back under merchantName, so both
 * directions use the same key.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigTokensJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigTokens>() {
    /**
     * Indexes in this list must match the when branches 0 to 3 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientId", "stripe",
            "merchantName", "clientSecret")

    /**
     * One adapter is shared by all four fields because each is a ConfigString; clientId only
     * labels the lookup for error reporting.
     */
    private val configStringAdapter: JsonAdapter<ConfigString> = moshi
            .adapter(ConfigString::class.java, emptySet(), "clientId")

    /**
     * Capacity 34 matches the result exactly: 21 prefix characters, 12 for ConfigTokens and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(34).append("GeneratedJsonAdapter(")
            .append("ConfigTokens").append(')').toString()

    override fun fromJson(reader: JsonReader): ConfigTokens {
        var clientId: ConfigString? = null
        var stripe: ConfigString? = null
        var merchantName: ConfigString? = null
        var clientSecret: ConfigString? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> clientId = configStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "clientId", "clientId", reader)
                1 -> stripe = configStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stripe", "stripe", reader)
                // Errors for this key pair the property name merchant with the JSON name
                // merchantName, matching the constructor parameter it fills.
                2 -> merchantName = configStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("merchant", "merchantName", reader)
                3 -> clientSecret = configStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("clientSecret", "clientSecret", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unmatched name is still pending after selectName, so it is skipped before
                    // its value, which may be a whole nested object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by name, so their order may differ from the options table. They are
        // checked in the written order, so a missing clientId is reported before a missing
        // clientSecret.
        return ConfigTokens(
                clientId = clientId ?: throw Util.missingProperty("clientId", "clientId",
                        reader),
                clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret",
                        "clientSecret", reader),
                stripe = stripe ?: throw Util.missingProperty("stripe", "stripe", reader),
                merchant = merchantName ?: throw Util.missingProperty("merchant", "merchantName",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ConfigTokens?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The write order is clientId, clientSecret, stripe, merchantName, which differs from the
        // options order. fromJson still reads this output because it matches keys by name.
        writer.beginObject()
        writer.name("clientId")
        configStringAdapter.toJson(writer, value.clientId)
        writer.name("clientSecret")
        configStringAdapter.toJson(writer, value.clientSecret)
        writer.name("stripe")
        configStringAdapter.toJson(writer, value.stripe)
        writer.name("merchantName")
        configStringAdapter.toJson(writer, value.merchant)
        writer.endObject()
    }
}
