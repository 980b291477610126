/*
 * Converts between JSON objects and PaymentMethodCard values with Moshi, delegating each field to
 * a per-type adapter obtained once from the supplied Moshi. fromJson matches keys against a fixed
 * name table and collects values into locals. It clears mask bits for brand and links, then builds
 * the card through a lazily cached reflective constructor. toJson writes all eight keys in one
 * fixed order, with paymentProvider under providerId and links under _links.
 */
package com.fensanix.features.cards.api

import com.fensanix.api.Links
import com.fensanix.features.checkout.api.CardType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [PaymentMethodCard]
 */
class PaymentMethodCardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentMethodCard>() {
    /**
     * Key order here defines the indexes selectName returns in fromJson, 0 for id through 7 for
     * _links, so reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "token",
            "brand",
            "expiryMonth",
            "expiryYear",
            "last4",
            "providerId",
            "_links",
        )

    /**
     * Shared by id, token, last4 and providerId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "id",
        )

    private val cardTypeAdapter: JsonAdapter<CardType> =
        moshi.adapter<CardType>(
            CardType::class.java,
            emptySet(),
            "brand",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.javaPrimitiveType,
            emptySet(),
            "expiryMonth",
        )

    private val linksAdapter: JsonAdapter<Links> =
        moshi.adapter<Links>(
            Links::class.java,
            emptySet(),
            "links",
        )

    /**
     * Cached after the first lookup; volatile so other threads see the stored reference, and a
     * race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentMethodCard>? = null

    /**
     * Keys may come in any order. A repeated key overwrites the earlier value, and an explicit
     * JSON null for any known key throws at once.
     */
    override fun fromJson(reader: JsonReader): PaymentMethodCard {
        var id: String? = null
        var token: String? = null
        var brand: CardType? = null
        var expiryMonth: Int? = null
        var expiryYear: Int? = null
        var last4: String? = null
        var paymentProvider: String? = null
        var links: Links? = null
        // All bits set asks for every parameter's default; clearing bit n marks parameter n as
        // supplied. Only brand (bit 2) and links (bit 7) are ever cleared here.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                }
                2 -> {
                    brand = cardTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand", reader)
                    // Clears bit 2, the brand position, so the constructor keeps the parsed value.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    expiryMonth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiryMonth", "expiryMonth", reader,
                    )
                }
                4 -> {
                    expiryYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiryYear", "expiryYear", reader,
                    )
                }
                5 -> {
                    last4 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last4", "last4", reader)
                }
                6 -> {
                    paymentProvider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "paymentProvider",
                        "providerId",
                        reader,
                    )
                }
                7 -> {
                    links = linksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links", reader)
                    // Clears bit 7. With both brand and _links present the mask ends as
                    // 0xFFFFFF7B; with only _links it is 0xFFFFFF7F, so brand gets its default.
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed with their whole value, nested objects included,
                    // so the loop stays aligned.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameter list is the eight properties in order plus the int mask and the marker
        // type that selects the default-arguments constructor.
        val localConstructor: Constructor<PaymentMethodCard> = this.constructorRef
            ?: PaymentMethodCard::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, CardType::class.java, Int::class.java, Int::class.java,
                String::class.java, String::class.java, Links::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }

        // Required fields are checked only after the whole object is read, and a missing one is
        // reported by its JSON name. Brand and links may be null here because their set mask bits
        // make the constructor use the defaults.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            token ?: throw Util.missingProperty("token", "token", reader),
            brand,
            expiryMonth ?: throw Util.missingProperty("expiryMonth", "expiryMonth", reader),
            expiryYear ?: throw Util.missingProperty("expiryYear", "expiryYear", reader),
            last4 ?: throw Util.missingProperty("last4", "last4", reader),
            paymentProvider ?: throw Util.missingProperty("paymentProvider", "providerId", reader),
            links,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PaymentMethodCard?,
    ) {
        // Null cannot be written directly; a caller that needs JSON null must wrap this adapter
        // with nullSafe().
        if (value == null) throw NullPointerException(
            "value was null! Wrap in .nullSafe() to write nullable values.",
        )

        // Every key, brand and _links included, is written each time in the same order as the
        // options table.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("brand")
        cardTypeAdapter.toJson(writer, value.brand)
        writer.name("expiryMonth")
        intAdapter.toJson(writer, value.expiryMonth)
        writer.name("expiryYear")
        intAdapter.toJson(writer, value.expiryYear)
        writer.name("last4")
        stringAdapter.toJson(writer, value.last4)
        writer.name("providerId")
        stringAdapter.toJson(writer, value.paymentProvider)
        writer.name("_links")
        linksAdapter.toJson(writer, value.links)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PaymentMethodCard)"
    }
}
