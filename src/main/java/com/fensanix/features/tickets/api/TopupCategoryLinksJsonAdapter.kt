/*
 * Converts TopupCategoryLinks to and from JSON with Moshi, using the same
 * mask-and-default-constructor scheme as the category adapter. It handles only the logo field.
 */
package com.fensanix.features.tickets.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopupCategoryLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TopupCategoryLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("logo")

    /**
     * A nullable adapter, so an explicit "logo": null is accepted instead of throwing.
     */
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
        emptySet(), "logo")

    @Volatile
    private var constructorRef: Constructor<TopupCategoryLinks>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(TopupCategoryLinks)"
    }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): TopupCategoryLinks {
        var logo: Link? = null

        reader.beginObject()
        // A cleared bit marks a parameter read from JSON; set bits use the constructor default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    logo = nullableLinkAdapter.fromJson(reader)
                    // Clears bit 0 whenever logo appears, even as null. Example: {"logo": null}
                    // gives mask 0xfffffffe, so the constructor uses the passed null instead of
                    // its default. With {} the mask stays -1 and the default applies.
                    mask = mask and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Cached on first use, as in the category adapter.
        val localConstructor: Constructor<TopupCategoryLinks> = constructorRef ?:
            TopupCategoryLinks::class.java.getDeclaredConstructor(Link::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        return localConstructor.newInstance(logo, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TopupCategoryLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("logo")
        // Always called, even when logo is null.
        nullableLinkAdapter.toJson(writer, value.logo)
        writer.endObject()
    }
}
