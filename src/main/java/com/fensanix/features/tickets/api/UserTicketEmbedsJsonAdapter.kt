/*
 * Converts JSON objects to UserTicketEmbeds and back through Moshi. One delegate adapter per
 * property is built from the Moshi instance at construction. fromJson matches keys against a
 * precomputed options table, decodes the keys that are present and skips unknown ones. It then
 * builds the object through the Kotlin default-arguments constructor, passing a bitmask so that
 * missing keys get the property defaults. toJson always writes all six keys in a fixed order.
 */
package com.fensanix.features.tickets.api

import com.fensanix.features.coverage.api.Coverage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserTicketEmbedsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserTicketEmbeds>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topup", "word",
            "passenger:class", "activate:schedule", "coverage", "barcode")

    private val arrayListOfTopupAdapter: JsonAdapter<ArrayList<Topup>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Topup::class.java),
            emptySet(), "topups")

    private val arrayListOfWordAdapter: JsonAdapter<ArrayList<Word>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Word::class.java),
            emptySet(), "wordsOfTheDay")

    private val arrayListOfPassengerClassAdapter: JsonAdapter<ArrayList<PassengerClass>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, PassengerClass::class.java),
            emptySet(), "passengerClasses")

    private val userTicketActivateScheduleAdapter: JsonAdapter<UserTicketActivateSchedule> =
            moshi.adapter(UserTicketActivateSchedule::class.java, emptySet(), "activateSchedule")

    private val coverageAdapter: JsonAdapter<Coverage> = moshi.adapter(Coverage::class.java,
            emptySet(), "coverage")

    private val nullableUserTicketBarcodeAdapter: JsonAdapter<UserTicketBarcode?> =
            moshi.adapter(UserTicketBarcode::class.java, emptySet(), "barcode")

    @Volatile
    private var constructorRef: Constructor<UserTicketEmbeds>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("UserTicketEmbeds").append(')')
    }

    override fun fromJson(reader: JsonReader): UserTicketEmbeds {
        // Each cleared bit marks a field read from JSON; set bits fall back to constructor defaults
        var mask = -1
        // These locals stay null for keys that never appear; the constructor then ignores them
        // because their mask bits remain set.
        var topups: ArrayList<Topup>? = null
        var wordsOfTheDay: ArrayList<Word>? = null
        var passengerClasses: ArrayList<PassengerClass>? = null
        var activateSchedule: UserTicketActivateSchedule? = null
        var coverage: Coverage? = null
        var barcode: UserTicketBarcode? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // An explicit JSON null for a non-null property throws a JsonDataException that
                // names both the property and the JSON key.
                topups = arrayListOfTopupAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("topups", "topup", reader)
                // Each key clears one bit. For example, JSON containing only "word" and "barcode"
                // gives -1 & 0xfffffffd & 0xffffffdf = 0xffffffdd. Bits 0, 2, 3 and 4 stay set, so
                // topups, passengerClasses, activateSchedule and coverage take their defaults.
                mask = mask and 0xfffffffe.toInt()
            }
            1 -> {
                wordsOfTheDay = arrayListOfWordAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("wordsOfTheDay", "word", reader)
                mask = mask and 0xfffffffd.toInt()
            }
            2 -> {
                passengerClasses = arrayListOfPassengerClassAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("passengerClasses", "passenger:class", reader)
                mask = mask and 0xfffffffb.toInt()
            }
            3 -> {
                activateSchedule = userTicketActivateScheduleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("activateSchedule", "activate:schedule", reader)
                mask = mask and 0xfffffff7.toInt()
            }
            4 -> {
                coverage = coverageAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("coverage", "coverage", reader)
                mask = mask and 0xffffffef.toInt()
            }
            5 -> {
                // Unlike the other keys, barcode accepts an explicit null. Bit 5 is still cleared,
                // so the result is null, which equals the default anyway.
                barcode = nullableUserTicketBarcodeAdapter.fromJson(reader)
                mask = mask and 0xffffffdf.toInt()
            }
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // This signature is the synthetic constructor Kotlin generates for default arguments: the
        // six properties, an int mask and a DefaultConstructorMarker.
        val localConstructor = constructorRef ?:
        UserTicketEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java,
                ArrayList::class.java, ArrayList::class.java, UserTicketActivateSchedule::class.java,
                Coverage::class.java, UserTicketBarcode::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // The final null fills the marker parameter. The mask tells the constructor which of the
        // preceding arguments to replace with defaults.
        return localConstructor.newInstance(
                topups,
                wordsOfTheDay,
                passengerClasses,
                activateSchedule,
                coverage,
                barcode,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserTicketEmbeds?) {
        // Only non-null values can be written; nullable use needs the nullSafe() wrapper named in
        // the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including values that only hold defaults, so reading this output
        // clears all six mask bits.
        writer.beginObject()
        writer.name("topup")
        arrayListOfTopupAdapter.toJson(writer, value.topups)
        writer.name("word")
        arrayListOfWordAdapter.toJson(writer, value.wordsOfTheDay)
        writer.name("passenger:class")
        arrayListOfPassengerClassAdapter.toJson(writer, value.passengerClasses)
        writer.name("activate:schedule")
        userTicketActivateScheduleAdapter.toJson(writer, value.activateSchedule)
        writer.name("coverage")
        coverageAdapter.toJson(writer, value.coverage)
        writer.name("barcode")
        nullableUserTicketBarcodeAdapter.toJson(writer, value.barcode)
        writer.endObject()
    }
}
