/*
 * Reads and writes BikeShareSchemeApiLinks as a JSON object with "scheme" and "self" keys.
 * fromJson collects the values it finds into locals and tracks in a bit mask which defaultable
 * parameters were supplied. It then builds the object through the cached defaults constructor and
 * assigns self afterwards. toJson always writes both keys.
 */
package com.fensanix.features.explore.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BikeShareSchemeApiLinksJsonAdapter(moshi: Moshi) : JsonAdapter<BikeShareSchemeApiLinks>() {

    /**
     * Key positions here are the indexes selectName returns in fromJson: "scheme" is 0 and "self"
     * is 1.
     */
    private val options = JsonReader.Options.of("scheme", "self")

    /**
     * The parameterized type lets the adapter build ArrayList<Link> elements instead of untyped
     * maps.
     */
    private val arrayListOfLinkAdapter =
        moshi.adapter<ArrayList<Link>>(Types.newParameterizedType(ArrayList::class.java, Link::class.java), emptySet(), "schemes")
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "self")

    @Volatile
    private var constructorRef: Constructor<BikeShareSchemeApiLinks>? = null

    override fun fromJson(reader: JsonReader): BikeShareSchemeApiLinks {
        var schemes: ArrayList<Link>? = null
        var self: Link? = null

        // All bits set means every defaultable parameter still takes its default. Each key that is
        // read clears its own bit.
        var schemesIndex = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    schemes = arrayListOfLinkAdapter.fromJson(reader)
                    if (schemes == null) {
                        // An explicit JSON null for "scheme" is rejected, even though the property
                        // has a default.
                        throw Util.unexpectedNull("schemes", "scheme", reader)
                    }
                    // Clears bit 0 (schemes is parameter 0), so -1 becomes -2 and the constructor
                    // uses the parsed list instead of an empty one.
                    schemesIndex = schemesIndex and 4294967294L.toInt()
                }
                1 -> {
                    self = linkAdapter.fromJson(reader)
                    if (self == null) {
                        throw Util.unexpectedNull("self", "self", reader)
                    }
                }
                -1 -> {
                    // Keys other than "scheme" and "self" are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // The synthetic defaults constructor fills in parameters whose mask bit is still set
        val localConstructor: Constructor<BikeShareSchemeApiLinks> = this.constructorRef
            ?: BikeShareSchemeApiLinks::class.java.getDeclaredConstructor(
                ArrayList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot. When "scheme" was absent,
        // schemes is null and its mask bit is still set, so the default list is used.
        val linksObject = localConstructor.newInstance(
            schemes,
            schemesIndex,
            null
        )

        // If "self" was absent, the value the Links constructor left in place is kept.
        linksObject.self = self ?: linksObject.self

        return linksObject
    }

    override fun toJson(writer: JsonWriter, value: BikeShareSchemeApiLinks?) {
        // Nullable input is rejected here. Callers must wrap the adapter with nullSafe() to write
        // null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("scheme")
        arrayListOfLinkAdapter.toJson(writer, value.schemes)
        writer.name("self")
        linkAdapter.toJson(writer, value.self)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BikeShareSchemeApiLinks)"
}
