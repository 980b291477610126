/*
 * Decodes and encodes the UserTicketBarcode family by the JSON "provider" field. fromJson reads
 * the provider from a peeked copy of the reader, then hands the untouched reader to the adapter
 * for TicketerBarcode or InitBarcode. toJson picks the adapter by the runtime type instead.
 */
package com.fensanix.puffin.util.serialisers

import com.fensanix.features.tickets.api.InitBarcode
import com.fensanix.features.tickets.api.TicketerBarcode
import com.fensanix.features.tickets.api.UserTicketBarcode
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserTicketBarcodeJsonAdapter : JsonAdapter<UserTicketBarcode>() {

    /**
     * The subtype adapters come from this Moshi instance, so they use whatever
     * JsonConverter.addAdapters registers.
     */
    private val moshi = JsonConverter.addAdapters(Moshi.Builder()).build()

    /**
     * selectName matches against these names and returns the index, so 0 means "provider" and -1
     * means any other key.
     */
    private val options = JsonReader.Options.of("provider")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "provider")
    private val ticketerAdapter = moshi.adapter(TicketerBarcode::class.java)
    private val initAdapter = moshi.adapter(InitBarcode::class.java)

    override fun fromJson(reader: JsonReader): UserTicketBarcode? {
        var provider: String? = null

        // read the provider from a peeked copy so the original reader stays at the start of the object
        val peek = reader.peekJson()
        peek.beginObject()
        loop@ while (peek.hasNext()) {
            when (peek.selectName(options)) {
                0 -> {
                    provider = stringAdapter.fromJson(peek) ?:
                            throw JsonDataException("Non-null value 'provider' was null at ${reader.path}")
                    // Stop at the first provider key, since no later field changes which adapter
                    // is used.
                    break@loop
                }
                else -> {
                    // ignore other props
                    peek.skipName()
                    peek.skipValue()
                }
            }
        }

        // An unknown or missing provider consumes the whole object and yields null instead of
        // failing. For example, {"provider":"other","x":1} is skipped and the reader moves to the
        // next value.
        return when (provider) {
            "ticketer" -> ticketerAdapter.fromJson(reader)
            "init" -> initAdapter.fromJson(reader)
            else -> {
                reader.skipValue()
                null
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: UserTicketBarcode?) {
        // The concrete adapters write the whole object, provider included.
        if (value is TicketerBarcode) {
            ticketerAdapter.toJson(writer, value)
        } else if (value is InitBarcode) {
            initAdapter.toJson(writer, value)
        } else {
            // Any other subtype, or null, is written as an object that holds only the provider
            // field.
            writer.beginObject()
            writer.name("provider")
            stringAdapter.toJson(writer, value?.provider)
            writer.endObject()
        }
    }
}
