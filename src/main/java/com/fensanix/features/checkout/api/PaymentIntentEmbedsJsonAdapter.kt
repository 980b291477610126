/*
 * Reads and writes PaymentIntentEmbeds as a JSON object with keys "policies" and
 * "payment-response", the latter mapped to paymentResponses. fromJson reads each key through a
 * list adapter and records in a bitmask which keys appeared. It then builds the object through the
 * Kotlin default-argument constructor, found by reflection once and cached. Keys that never appear
 * keep the class's empty-list defaults, keys that do appear must not be null, and toJson always
 * writes both keys.
 */
package com.fensanix.features.checkout.api

import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [PaymentIntentEmbeds].
 */
class PaymentIntentEmbedsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentIntentEmbeds>() {
    /**
     * selectName maps "policies" to 0, "payment-response" to 1 and any other key to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("policies", "payment-response")

    /**
     * The list type is built from MutableList, which is java.util.List at runtime, so Moshi
     * supplies its collection adapter wrapping the element adapter.
     */
    private val listOfCheckoutTermsAdapter: JsonAdapter<List<CheckoutTerms>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, CheckoutTerms::class.java),
            emptySet(), "policies")

    private val listOfPaymentResponseAdapter: JsonAdapter<List<PaymentResponse<TicketsApiEmbeds>>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Types.newParameterizedType(PaymentResponse::class.java, TicketsApiEmbeds::class.java)),
            emptySet(), "paymentResponses")

    @Volatile
    private var constructorRef: Constructor<PaymentIntentEmbeds>? = null

    /**
     * 41 is the length of "GeneratedJsonAdapter(PaymentIntentEmbeds)", which is 21 + 19 + 1
     * characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PaymentIntentEmbeds").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentIntentEmbeds {
        var policies: List<CheckoutTerms>? = null
        var paymentResponses: List<PaymentResponse<TicketsApiEmbeds>>? = null
        // A cleared bit marks the parameter as read, so its default is not applied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // policies = List<CheckoutTerms>
                    policies = listOfCheckoutTermsAdapter.fromJson(reader) ?: throw
                            // An explicit null throws, and the error names both the property and
                            // the JSON key.
                            Util.unexpectedNull("policies", "policies", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    paymentResponses = listOfPaymentResponseAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("paymentResponses", "payment-response", reader)
                    // For {"policies": []} only bit 0 is cleared, so mask0 is -2 (0xfffffffe) and
                    // the constructor fills paymentResponses with its default empty list. For {}
                    // mask0 stays -1 and both defaults apply.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their values, so extra fields do not
                    // fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor = this.constructorRef
        if (localConstructor == null) {
            // The signature is both lists, the int mask and the default-argument marker, and the
            // marker is passed as null below.
            this.constructorRef = PaymentIntentEmbeds::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        return this.constructorRef!!.newInstance(
            policies,
            paymentResponses,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PaymentIntentEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("policies")
        // Both lists are non-null, so each key is always written, even when its list is empty.
        listOfCheckoutTermsAdapter.toJson(writer, value.policies)
        writer.name("payment-response")
        listOfPaymentResponseAdapter.toJson(writer, value.paymentResponses)
        writer.endObject()
    }
}
