/*
 * Converts between JSON and PaymentMethodsApiEmbeds with Moshi. It maps the single key
 * payment-method to the paymentMethods list through an adapter built once for ArrayList of
 * PaymentMethodCard. fromJson records in a bit mask whether the key was seen and creates the
 * object through a cached reflective constructor, so an absent key yields the class default, an
 * empty list. toJson always writes the key.
 */
package com.fensanix.features.cards.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [PaymentMethodsApiEmbeds]
 */
class PaymentMethodsApiEmbedsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentMethodsApiEmbeds>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "payment-method",
        )

    private val arrayListOfPaymentMethodCardAdapter: JsonAdapter<ArrayList<PaymentMethodCard>> =
        moshi.adapter<ArrayList<PaymentMethodCard>>(
            Types.newParameterizedType(
                ArrayList::class.java, PaymentMethodCard::class.java,
            ),
            emptySet(),
            "paymentMethods",
        )

    @Volatile
    private var constructorRef: Constructor<PaymentMethodsApiEmbeds>? = null

    override fun fromJson(reader: JsonReader): PaymentMethodsApiEmbeds {
        var paymentMethods: ArrayList<PaymentMethodCard>? = null
        // Bit 0 stands for paymentMethods; while set it makes the constructor ignore the null
        // passed in and use the empty ArrayList default. For example {} keeps 0xFFFFFFFF and gives
        // an empty list, while {"payment-method":[]} clears it to 0xFFFFFFFE.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for the key throws instead of falling back to the empty
                    // default.
                    paymentMethods = arrayListOfPaymentMethodCardAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentMethods", "payment-method", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Looked up once with the list, the int mask and the marker type, then reused for every
        // later read.
        val localConstructor: Constructor<PaymentMethodsApiEmbeds> = this.constructorRef
            ?: PaymentMethodsApiEmbeds::class.java.getDeclaredConstructor(
                ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }

        return localConstructor.newInstance(
            paymentMethods, mask, null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PaymentMethodsApiEmbeds?,
    ) {
        if (value == null) throw NullPointerException(
            "value was null! Wrap in .nullSafe() to write nullable values.",
        )

        writer.beginObject()
        writer.name("payment-method")
        arrayListOfPaymentMethodCardAdapter.toJson(writer, value.paymentMethods)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PaymentMethodsApiEmbeds)"
    }
}
