/*
 * Converts TopupsApiLinks to and from JSON with keys "topup:category", "topup:favorites" and
 * "self". Categories and favourites go through the default-arguments constructor with a presence
 * mask. Self is not a constructor parameter, so it is assigned to the built object afterwards.
 * toJson writes all three keys.
 */
package com.fensanix.features.tickets.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopupsApiLinksJsonAdapter(moshi: Moshi) : JsonAdapter<TopupsApiLinks>() {
    /**
     * Index order must match the when branches: 0 categories, 1 favourites, 2 self.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topup:category", "topup:favorites", "self")

    private val arrayListOfTopupCategoryAdapter: JsonAdapter<ArrayList<TopupCategory>> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, TopupCategory::class.java), kotlin.collections.emptySet(), "categories")

    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, kotlin.collections.emptySet(), "favourites")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, kotlin.collections.emptySet(), "self")

    @Volatile
    private var constructorRef: Constructor<TopupsApiLinks>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TopupsApiLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): TopupsApiLinks {
        var categories: ArrayList<TopupCategory>? = null
        // Self has no mask bit because the reflected constructor never receives it.
        var self: Link? = null
        var favourites: Link? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    categories = arrayListOfTopupCategoryAdapter.fromJson(reader)
                    if (categories == null) {
                        throw Util.unexpectedNull("categories", "topup:category", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    favourites = nullableLinkAdapter.fromJson(reader)
                    // Clears bit 1, so an explicit null favourites overrides the default instead
                    // of being ignored.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    self = linkAdapter.fromJson(reader)
                    // An explicit null self is an error; a missing self key simply leaves the
                    // constructed object's own self untouched.
                    if (self == null) {
                        throw Util.unexpectedNull("self", "self", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<TopupsApiLinks> = this.constructorRef ?:
                TopupsApiLinks::class.java.getDeclaredConstructor(ArrayList::class.java, Link::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For {"topup:favorites":{...}}, mask0 becomes -3, so categories takes its default while
        // favourites is parsed.
        return localConstructor.newInstance(categories, favourites, mask0, null).apply {
            // Inside apply the bare self is the local parsed value and this.self is the object's
            // property, so a missing key assigns the existing value back.
            this.self = self ?: this.self
        }
    }

    override fun toJson(writer: JsonWriter, value: TopupsApiLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topup:category")
        arrayListOfTopupCategoryAdapter.toJson(writer, value.categories)
        writer.name("topup:favorites")
        nullableLinkAdapter.toJson(writer, value.favourites)
        writer.name("self")
        // The non-null Link adapter is used here, mirroring fromJson's refusal of a null self.
        linkAdapter.toJson(writer, value.self)
        writer.endObject()
    }
}
