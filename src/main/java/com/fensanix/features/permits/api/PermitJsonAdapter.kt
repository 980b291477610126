/*
 * Converts Permit to and from a JSON object with "activated", "expiry" and "_embedded" keys. Dates
 * go through two Moshi DateTime adapters, and the nested object goes through the adapter Moshi
 * supplies for PermitEmbeds. As in the embeds adapter, fromJson records the keys it saw in a bit
 * mask. It then calls Permit's default-argument constructor, found by reflection and cached, so
 * absent keys fall back to the declared defaults.
 */
package com.fensanix.features.permits.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor

import org.joda.time.DateTime

public class PermitJsonAdapter(moshi : Moshi) : JsonAdapter<Permit>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("activated" , "expiry" , "_embedded" )
    /**
     * There are two adapters for the same DateTime type: this one lets "activated" be null, while
     * dateTimeAdapter's non-null type goes with the null check on "expiry".
     */
    private val nullableDateTimeAdapter : JsonAdapter<DateTime?>
    private val dateTimeAdapter : JsonAdapter<DateTime>
    private val permitEmbedsAdapter : JsonAdapter<PermitEmbeds>
    @Volatile
    private var constructorRef : Constructor<Permit>? = null

    init {
        nullableDateTimeAdapter = moshi.adapter<DateTime?>(DateTime::class.java, emptySet(),
                "activatedDate")
        dateTimeAdapter = moshi.adapter<DateTime>(DateTime::class.java, emptySet(), "expiryDate")
        permitEmbedsAdapter = moshi.adapter<PermitEmbeds>(PermitEmbeds::class.java, emptySet(), "embeds")
    }

    override fun toString() : String {
        return StringBuilder(28).append("GeneratedJsonAdapter(").append("Permit").append(')').toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader : JsonReader) : Permit {
        var activatedDate : DateTime? = null
        var expiryDate : DateTime? = null
        var embeds : PermitEmbeds? = null
        // Each property read clears its bit; bits left set make the constructor use the default value
        var mask0 : Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the other branches, null is accepted here. The bit is still cleared,
                    // so an explicit null stays null.
                    activatedDate = nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    expiryDate = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "expiryDate", "expiry", reader)
                    // For example, JSON with only "expiry" and "_embedded" gives -1 and 0xfffffffd
                    // and 0xfffffffb. Only bit 0 is left set, so activatedDate takes its default
                    // null. If "expiry" is missing, bit 1 stays set and the expiry becomes
                    // construction time.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    embeds = permitEmbedsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "embeds", "_embedded", reader)
                    // A missing "_embedded" leaves bit 2 set, giving an empty PermitEmbeds.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor: Constructor<Permit>? = this.constructorRef
        if (localConstructor == null) {
            // The parameter types must match Permit's primary constructor in order, followed by
            // the mask and marker. A property added to Permit needs a change here, in options and
            // in the when branches.
            localConstructor = Permit::class.java.getDeclaredConstructor(DateTime::class.java, DateTime::class.java, PermitEmbeds::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // A null left for a set bit is replaced by that property's default inside the constructor.
        val result = localConstructor!!.newInstance(activatedDate, expiryDate, embeds, mask0, null)
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer : JsonWriter, value : Permit?) {
        if (value == null) {
            // A null value is rejected, so callers must wrap the adapter to write nullable values.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activated")
        // The nullable adapter is used so a permit that was never activated can still be written.
        nullableDateTimeAdapter.toJson(writer, value.activatedDate)
        writer.name("expiry")
        dateTimeAdapter.toJson(writer, value.expiryDate)
        writer.name("_embedded")
        permitEmbedsAdapter.toJson(writer, value.embeds)
        writer.endObject()
    }
}
