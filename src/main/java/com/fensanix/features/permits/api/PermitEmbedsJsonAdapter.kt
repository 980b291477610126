/*
 * Converts PermitEmbeds to and from a JSON object with "passenger:class" and "coverage" keys. Each
 * value is handed to a Moshi adapter looked up once in init. fromJson collects the values and a
 * bit mask of which keys appeared. It then builds the object through a constructor found by
 * reflection and cached in constructorRef.
 */
package com.fensanix.features.permits.api

import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.PassengerClass
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class PermitEmbedsJsonAdapter(moshi : Moshi) : JsonAdapter<PermitEmbeds>() {
    /**
     * Index order here fixes the when branches in fromJson: 0 is "passenger:class" and 1 is
     * "coverage".
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("passenger:class" , "coverage" )
    private val arrayListOfPassengerClassAdapter : JsonAdapter<ArrayList<PassengerClass>>
    private val coverageAdapter : JsonAdapter<Coverage>
    @Volatile
    private var constructorRef : Constructor<PermitEmbeds>? = null

    init {
        val type_arrayListOfPassengerClass : Type = Types.newParameterizedType(ArrayList::class.java, PassengerClass::class.java)
        arrayListOfPassengerClassAdapter = moshi.adapter(type_arrayListOfPassengerClass, emptySet(),
                "passengerClasses")
        coverageAdapter = moshi.adapter<Coverage>(Coverage::class.java, emptySet(), "coverage")
    }

    override fun toString() : String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("PermitEmbeds").append(')').toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader : JsonReader) : PermitEmbeds {
        var passengerClasses : ArrayList<PassengerClass>? = null
        var coverage : Coverage? = null
        // Each property read clears its bit; bits left set make the constructor use the default value
        var mask0 : Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is an error here rather than a fallback to the default
                    // list.
                    passengerClasses = arrayListOfPassengerClassAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("passengerClasses", "passenger:class", reader)
                    // Clears bit 0. For example, if only "coverage" appears, the mask ends as -1
                    // and 0xfffffffd, so bit 0 stays set and passengerClasses gets its default
                    // empty list.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    coverage = coverageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "coverage", "coverage", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading the volatile field once into a local means two threads racing here at worst both
        // look up the same constructor.
        var localConstructor: Constructor<PermitEmbeds>? = this.constructorRef
        if (localConstructor == null) {
            // This is the constructor Kotlin adds for default arguments: both properties, the int
            // mask, then a marker argument, passed as null below.
            localConstructor = PermitEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java, Coverage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Missing values are passed as null, and their set mask bits make the constructor
        // substitute the defaults.
        val result = localConstructor!!.newInstance(passengerClasses, coverage, mask0, null)
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer : JsonWriter, value : PermitEmbeds?) {
        if (value == null) {
            // A null value is rejected, so callers must wrap the adapter to write nullable values.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("passenger:class")
        // Keys are always written in this fixed order, whatever order they were read in.
        arrayListOfPassengerClassAdapter.toJson(writer, value.passengerClasses)
        writer.name("coverage")
        coverageAdapter.toJson(writer, value.coverage)
        writer.endObject()
    }
}
