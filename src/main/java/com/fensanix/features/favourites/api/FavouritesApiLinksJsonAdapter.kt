/*
 * Converts FavouritesApiLinks to and from JSON. fromJson matches keys against a fixed option table
 * and reads each list through one shared list adapter. It records which constructor arguments were
 * present in a bit mask and builds the object through the default-arguments constructor, which it
 * caches. The self link is set after construction. toJson always writes all five keys in a fixed
 * order.
 */
package com.fensanix.features.favourites.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FavouritesApiLinksJsonAdapter internal constructor(moshi: Moshi) : JsonAdapter<FavouritesApiLinks>() {

    /**
     * selectName returns the index of the matching name here (0 to 4), which picks the when branch
     * below, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "favourite:line",
            "favourite:stop",
            "favourite:plan",
            "favourite:unknown",
            "self")

    /**
     * A single adapter serves all four lists, since they share the type ArrayList<Link>.
     */
    private val arrayListOfLinkAdapter: JsonAdapter<ArrayList<Link>> = moshi.adapter<ArrayList<Link>>(
            Types.newParameterizedType(ArrayList::class.java, Link::class.java),
            emptySet(),
            "lines")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(Link::class.java,
                emptySet(),
                "self")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FavouritesApiLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): FavouritesApiLinks {
        var lines: ArrayList<Link>? = null
        var stops: ArrayList<Link>? = null
        var plans: ArrayList<Link>? = null
        var unknown: ArrayList<Link>? = null
        var self: Link? = null

        // Each cleared bit marks a constructor argument that was read; set bits fall back to defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys that are not recognised are skipped along with their whole value, so
                    // extra fields in the response are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    lines = this.arrayListOfLinkAdapter.fromJson(reader)
                    // An explicit JSON null fails here rather than falling back to the default
                    // empty list.
                    if (lines == null) {
                        throw Util.unexpectedNull("lines", "favourite:line", reader)
                    } else {
                        // For example, if only "favourite:line" and "favourite:plan" appear, the
                        // mask becomes -1 and 0xfffffffe and 0xfffffffb, which is 0xfffffffa. Bits
                        // 1 and 3 stay set, so stops and unknown take their default empty lists.
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                }
                1 -> {
                    stops = this.arrayListOfLinkAdapter.fromJson(reader)
                    if (stops == null) {
                        throw Util.unexpectedNull("stops", "favourite:stop", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                2 -> {
                    plans = this.arrayListOfLinkAdapter.fromJson(reader)
                    if (plans == null) {
                        throw Util.unexpectedNull("plans", "favourite:plan", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
                3 -> {
                    unknown = this.arrayListOfLinkAdapter.fromJson(reader)
                    if (unknown == null) {
                        throw Util.unexpectedNull("unknown", "favourite:unknown", reader)
                    } else {
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
                // self has no constructor parameter and no mask bit; it is assigned on the result
                // below.
                4 -> {
                    self = linkAdapter.fromJson(reader)
                    if (self == null) {
                        throw Util.unexpectedNull("self", "self", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This constructor takes the four lists plus the mask and a marker argument, and it
        // applies defaults for the set bits. It is looked up by reflection only while
        // constructorRef is still null.
        val result = (constructorRef ?: FavouritesApiLinks::class.java.getDeclaredConstructor(
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
                .newInstance(lines, stops, plans, unknown, mask0, null)
        // If no "self" key was read, the value the constructed object already holds is kept.
        result.self = self ?: result.self
        return result
    }

    override fun toJson(writer: JsonWriter, value: FavouritesApiLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("favourite:line")
        this.arrayListOfLinkAdapter.toJson(writer, value.lines)
        writer.name("favourite:stop")
        this.arrayListOfLinkAdapter.toJson(writer, value.stops)
        writer.name("favourite:plan")
        this.arrayListOfLinkAdapter.toJson(writer, value.plans)
        writer.name("favourite:unknown")
        this.arrayListOfLinkAdapter.toJson(writer, value.unknown)
        writer.name("self")
        this.linkAdapter.toJson(writer, value.self)
        writer.endObject()
    }

    /**
     * If two threads race, each may look up the constructor, and the last write wins.
     */
    @Volatile private var constructorRef: Constructor<FavouritesApiLinks>? = null

}
