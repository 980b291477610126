/*
 * Reads and writes a UserTicket JSON object with Moshi, handing each property to a delegate
 * adapter held in a field. fromJson matches keys against a fixed option list, rejects explicit
 * nulls for non-nullable properties, skips unknown keys, and records in a bit mask which
 * defaultable properties it saw. Once the object is consumed it checks that required properties
 * appeared, then builds the ticket through a reflected constructor cached in constructorRef.
 * toJson writes all ten keys in one fixed order.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

class UserTicketJsonAdapter(moshi: Moshi) : JsonAdapter<UserTicket>() {

    /**
     * selectName returns the position of the matched key in this list, so index 0 is "id" and 9 is
     * "_embedded", matching the when branches in fromJson; reordering one without the other
     * misroutes values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "expiry",
        "activationDate",
        "purchaseDate",
        "purchasePrice",
        "originalQuantity",
        "remainingQuantity",
        "passengers",
        "_links",
        "_embedded"
    )

    /**
     * The third argument only labels lookup errors; this adapter serves id alone, while
     * dateTimeAdapter and intAdapter are shared by several properties despite naming one.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val dateTimeAdapter: JsonAdapter<DateTime> =
        moshi.adapter(DateTime::class.java, emptySet(), "expiry")

    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> =
        moshi.adapter(DateTime::class.java, emptySet(), "activationDate")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "purchasePrice")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "passengers")

    private val userTicketLinksAdapter: JsonAdapter<UserTicketLinks> =
        moshi.adapter(UserTicketLinks::class.java, emptySet(), "links")

    private val userTicketEmbedsAdapter: JsonAdapter<UserTicketEmbeds> =
        moshi.adapter(UserTicketEmbeds::class.java, emptySet(), "embeds")

    override fun toString(): String =
        StringBuilder(32).append("GeneratedJsonAdapter(").append("UserTicket").append(')').toString()

    @Volatile
    private var constructorRef: Constructor<UserTicket>? = null

    override fun fromJson(reader: JsonReader): UserTicket {
        var id: String? = null
        var expiry: DateTime? = null
        var activationDate: DateTime? = null
        var purchaseDate: DateTime? = null
        var purchasePrice: Int? = null
        var originalQuantity: Int? = null
        var remainingQuantity: Int? = null
        var passengers: String? = null
        var links: UserTicketLinks? = null
        var embeds: UserTicketEmbeds? = null
        // Starts with every bit set; a set bit tells the constructor to use the default for the
        // parameter at that position, so each optional branch clears its own bit. Passengers is
        // parameter 7, so 0xFFFFFF7F clears bit 7 (0x80); links clears bit 8 and embeds bit 9. If
        // only passengers arrives, mask ends as 0xFFFFFF7F and links and embeds take their
        // defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A present but null value fails here with unexpectedNull, while an absent key
                    // is caught after the loop with missingProperty, so the two errors stay
                    // distinct.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    expiry = dateTimeAdapter.fromJson(reader)
                    if (expiry == null) {
                        throw Util.unexpectedNull("expiry", "expiry", reader)
                    }
                }
                // activationDate accepts null and clears no mask bit, so an absent key and an
                // explicit null both leave it null here.
                2 -> activationDate = nullableDateTimeAdapter.fromJson(reader)
                3 -> {
                    purchaseDate = dateTimeAdapter.fromJson(reader)
                    if (purchaseDate == null) {
                        throw Util.unexpectedNull("purchaseDate", "purchaseDate", reader)
                    }
                }
                4 -> {
                    purchasePrice = intAdapter.fromJson(reader)
                    if (purchasePrice == null) {
                        throw Util.unexpectedNull("purchasePrice", "purchasePrice", reader)
                    }
                }
                5 -> {
                    originalQuantity = intAdapter.fromJson(reader)
                    if (originalQuantity == null) {
                        throw Util.unexpectedNull("originalQuantity", "originalQuantity", reader)
                    }
                }
                6 -> {
                    remainingQuantity = intAdapter.fromJson(reader)
                    if (remainingQuantity == null) {
                        throw Util.unexpectedNull("remainingQuantity", "remainingQuantity", reader)
                    }
                }
                7 -> {
                    passengers = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    links = userTicketLinksAdapter.fromJson(reader)
                    // An explicit null is still rejected; only an absent key leaves bit 8 set so
                    // the constructor's default applies.
                    if (links == null) {
                        throw Util.unexpectedNull("links", "_links", reader)
                    }
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    embeds = userTicketEmbedsAdapter.fromJson(reader)
                    if (embeds == null) {
                        throw Util.unexpectedNull("embeds", "_embedded", reader)
                    }
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                else -> {
                    // selectName returns -1 without consuming an unmatched name, so both the name
                    // and its value must be skipped before the next iteration.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Synthetic defaults constructor; the mask tells it which optional properties were absent
        val constructor = constructorRef ?: UserTicket::class.java.getDeclaredConstructor(
            String::class.java,
            DateTime::class.java,
            DateTime::class.java,
            DateTime::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            String::class.java,
            UserTicketLinks::class.java,
            UserTicketEmbeds::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
            .also { constructorRef = it }

        // These checks run after the loop because only then is it known that a key never appeared;
        // the constructor lookup above comes first, so even a failing object fills constructorRef.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (expiry == null) throw Util.missingProperty("expiry", "expiry", reader)
        if (purchaseDate == null) throw Util.missingProperty("purchaseDate", "purchaseDate", reader)
        if (purchasePrice == null) throw Util.missingProperty("purchasePrice", "purchasePrice", reader)
        if (originalQuantity == null)
            throw Util.missingProperty("originalQuantity", "originalQuantity", reader)
        if (remainingQuantity == null)
            throw Util.missingProperty("remainingQuantity", "remainingQuantity", reader)

        // Arguments follow the declared parameter order, then the mask, then null for the marker
        // parameter.
        return constructor.newInstance(
            id,
            expiry,
            activationDate,
            purchaseDate,
            purchasePrice,
            originalQuantity,
            remainingQuantity,
            passengers,
            links,
            embeds,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserTicket?) {
        // Null handling is left to a nullSafe() wrapper; this adapter throws for a null ticket.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including activationDate and passengers when null, in the same
        // order as the option list.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("expiry")
        dateTimeAdapter.toJson(writer, value.expiry)
        writer.name("activationDate")
        nullableDateTimeAdapter.toJson(writer, value.activationDate)
        writer.name("purchaseDate")
        dateTimeAdapter.toJson(writer, value.purchaseDate)
        writer.name("purchasePrice")
        intAdapter.toJson(writer, value.purchasePrice)
        writer.name("originalQuantity")
        intAdapter.toJson(writer, value.originalQuantity)
        writer.name("remainingQuantity")
        intAdapter.toJson(writer, value.remainingQuantity)
        writer.name("passengers")
        nullableStringAdapter.toJson(writer, value.passengers)
        writer.name("_links")
        userTicketLinksAdapter.toJson(writer, value.links)
        writer.name("_embedded")
        userTicketEmbedsAdapter.toJson(writer, value.embeds)
        writer.endObject()
    }
}
