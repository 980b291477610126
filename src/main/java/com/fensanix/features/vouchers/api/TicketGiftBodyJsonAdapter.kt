/*
 * Converts TicketGiftBody to and from JSON with Moshi. fromJson reads the object's keys and
 * records in a bit mask which constructor parameters were present. It then builds the instance
 * through a reflective default-arguments constructor, which it looks up once and caches. toJson
 * always writes the single recipient key.
 */
package com.fensanix.features.vouchers.api

import com.fensanix.features.checkout.api.Recipient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketGiftBodyJsonAdapter(moshi: Moshi) : JsonAdapter<TicketGiftBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("recipient")

    private val nullableRecipientAdapter: JsonAdapter<Recipient?> =
        moshi.adapter(Recipient::class.java, emptySet(), "recipient")

    /**
     * Volatile so that a constructor cached by one thread is seen by other threads; a race between
     * threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TicketGiftBody>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(TicketGiftBody)"
    }

    override fun fromJson(reader: JsonReader): TicketGiftBody {
        var recipient: Recipient? = null
        // All bits set means every parameter takes its Kotlin default. Reading recipient clears
        // bit 0, which turns -1 (0xffffffff) into -2 (0xfffffffe).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    recipient = nullableRecipientAdapter.fromJson(reader)
                    // Clear bit 0 so the constructor keeps the parsed value instead of the default
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }

                -1 -> {
                    // Unknown keys make selectName return -1 and are skipped along with their
                    // values. A repeated recipient key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val constructor: Constructor<TicketGiftBody> = constructorRef ?: TicketGiftBody::class.java
            .getDeclaredConstructor(Recipient::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
        return constructor.newInstance(recipient, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TicketGiftBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recipient")
        nullableRecipientAdapter.toJson(writer, value.recipient)
        writer.endObject()
    }
}
