/*
 * Converts between JSON objects and LineLinks with Moshi. fromJson reads keys in any order and
 * decodes each one with the adapter for its type, clearing one bit of mask0 for each key it sees.
 * After the object ends, LineLinks' defaults constructor fills the parameters whose bits are still
 * set; that constructor is looked up once by reflection and cached. toJson writes all five keys in
 * a fixed order. Line entries under "transmodel:line" are decoded by whatever adapter the Moshi
 * instance provides for Line.
 */
package com.fensanix.features.lines.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class LineLinksJsonAdapter(moshi: Moshi) : JsonAdapter<LineLinks>() {
    /**
     * The position of each name is the index selectName returns, and that index picks the when
     * branch in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("self", "timetable", "vehicles", "shapes", "transmodel:line")
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java,
            emptySet(), "self")
    private val nullableTimetableLinkAdapter: JsonAdapter<TimetableLink?> =
            moshi.adapter(TimetableLink::class.java, emptySet(), "timetable")
    /**
     * vehicles and shapes share this adapter, and both accept JSON null.
     */
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
            emptySet(), "vehicles")
    /**
     * Built from the parameterized type so that Moshi decodes each element as a Line rather than
     * as an untyped value.
     */
    private val arrayListOfLineAdapter: JsonAdapter<ArrayList<Line>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Line::class.java), emptySet(), "lines")

    @Volatile
    private var constructorRef: Constructor<LineLinks>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("LineLinks").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LineLinks {
        // Bits 0 to 4 match self, timetable, vehicles, shapes and lines; a bit still set when
        // decoding ends means "use the default".
        var mask0 = -1
        var self: Link? = null
        var timetable: TimetableLink? = null
        var vehicles: Link? = null
        var shapes: Link? = null
        var lines: ArrayList<Line>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // self and lines reject JSON null with an exception that names both the
                    // property and the JSON key; timetable, vehicles and shapes keep null.
                    self = linkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("self", "self", reader)
                    mask0 = mask0 and 4294967294.toInt()
                }
                1 -> {
                    timetable = nullableTimetableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967293.toInt()
                }
                2 -> {
                    vehicles = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967291.toInt()
                }
                3 -> {
                    shapes = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967287.toInt()
                }
                4 -> {
                    lines = arrayListOfLineAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lines", "transmodel:line", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the value of an unrecognised key so that the next hasNext and
                    // selectName start at the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are filled in by the synthetic defaults constructor, driven by mask0.
        val localConstructor = constructorRef
                ?: LineLinks::class.java.getDeclaredConstructor(Link::class.java,
                        TimetableLink::class.java, Link::class.java, Link::class.java,
                        ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // Example: an object holding only "self" gives mask0 = 0xFFFFFFFE, so timetable, vehicles
        // and shapes take null and lines an empty list from LineLinks' defaults. An empty object
        // leaves mask0 = -1, and self then becomes Link(""). The final null fills the marker
        // parameter.
        return localConstructor.newInstance(
                self,
                timetable,
                vehicles,
                shapes,
                lines,
                mask0,
                null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LineLinks?) {
        // Only non-null LineLinks values are accepted; nullable ones need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written on every call, using the same keys fromJson accepts, so
        // fromJson here recognises every key this method writes.
        writer.beginObject()
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.name("timetable")
        nullableTimetableLinkAdapter.toJson(writer, value.timetable)
        writer.name("vehicles")
        nullableLinkAdapter.toJson(writer, value.vehicles)
        writer.name("shapes")
        nullableLinkAdapter.toJson(writer, value.shapes)
        writer.name("transmodel:line")
        arrayListOfLineAdapter.toJson(writer, value.lines)
        writer.endObject()
    }
}
