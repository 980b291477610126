/*
 * Converts a BaseContent to and from a JSON object whose eight keys each hold an array of nested
 * values. Each key is handed to a list adapter taken from the Moshi instance at construction;
 * StringValue lists serve three keys and WhatsOnUri lists serve two. Reading records in a bit mask
 * which keys actually appeared, then builds the object through a reflected constructor that
 * receives that mask, so BaseContent fills in the keys that were absent. The reflected constructor
 * is looked up on the first read and kept for later reads.
 */
package com.fensanix.features.common.api

import com.fensanix.features.attractions.api.WhatsOnImage
import com.fensanix.features.attractions.api.WhatsOnUri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.callumtaylor.geojson.Point

class BaseContentJsonAdapter(moshi: Moshi) : JsonAdapter<BaseContent>() {
    /**
     * The position of each name here is the index selectName returns, so this order must stay in
     * step with the when branches in fromJson and with the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid",
            "titles", "bodies", "locations", "images", "websites", "videos", "translations")

    /**
     * One adapter covers uuid, titles and bodies because all three are lists of StringValue; the
     * trailing string names a property for Moshi's error messages.
     */
    private val arrayListOfStringValueAdapter: JsonAdapter<java.util.ArrayList<StringValue>> =
            moshi.adapter<java.util.ArrayList<StringValue>>(Types.newParameterizedType(java.util.ArrayList::class.java, StringValue::class.java), emptySet(), "uuid")

    private val arrayListOfPointAdapter: JsonAdapter<java.util.ArrayList<Point>> =
            moshi.adapter<java.util.ArrayList<Point>>(Types.newParameterizedType(java.util.ArrayList::class.java, Point::class.java), emptySet(), "locations")

    private val arrayListOfWhatsOnImageAdapter: JsonAdapter<java.util.ArrayList<WhatsOnImage>> =
            moshi.adapter<java.util.ArrayList<WhatsOnImage>>(Types.newParameterizedType(java.util.ArrayList::class.java, WhatsOnImage::class.java), emptySet(), "images")

    /**
     * Shared by websites and videos, since both are lists of WhatsOnUri.
     */
    private val arrayListOfWhatsOnUriAdapter: JsonAdapter<java.util.ArrayList<WhatsOnUri>> =
            moshi.adapter<java.util.ArrayList<WhatsOnUri>>(Types.newParameterizedType(java.util.ArrayList::class.java, WhatsOnUri::class.java), emptySet(), "websites")

    private val arrayListOfContentLanguageAdapter: JsonAdapter<java.util.ArrayList<ContentLanguage>> =
            moshi.adapter<java.util.ArrayList<ContentLanguage>>(Types.newParameterizedType(java.util.ArrayList::class.java, ContentLanguage::class.java), emptySet(), "translations")

    /**
     * Cached reflected constructor, null until the first fromJson resolves it; volatile so a value
     * stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<BaseContent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"BaseContent"})"

    override fun fromJson(reader: JsonReader): BaseContent {
        return reader.run {
            var uuid: java.util.ArrayList<StringValue>? = null
            var titles: java.util.ArrayList<StringValue>? = null
            var bodies: java.util.ArrayList<StringValue>? = null
            var locations: java.util.ArrayList<Point>? = null
            var images: java.util.ArrayList<WhatsOnImage>? = null
            var websites: java.util.ArrayList<WhatsOnUri>? = null
            var videos: java.util.ArrayList<WhatsOnUri>? = null
            var translations: java.util.ArrayList<ContentLanguage>? = null
            // Starts with all 32 bits set, and each key read clears its own bit, from uuid at bit
            // 0 up to translations at bit 7. A bit still set at the end tells the constructor the
            // key never appeared. Example: input with only uuid and titles leaves 0xfffffffc,
            // which is -4.
            var mask0 = -1
            beginObject()
            while (hasNext()) {
                when (selectName(this@BaseContentJsonAdapter.options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // Unknown keys are consumed together with their whole value, so the reader
                        // stays positioned on the next name.
                        skipValue()
                    }
                    0 -> {
                        // An explicit JSON null throws here instead of counting as missing; a
                        // repeated key overwrites the earlier list, and its bit is already
                        // cleared.
                        uuid = this@BaseContentJsonAdapter.arrayListOfStringValueAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("uuid", "uuid", this)
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                    1 -> {
                        titles = this@BaseContentJsonAdapter.arrayListOfStringValueAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("titles", "titles", this)
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                    2 -> {
                        bodies = this@BaseContentJsonAdapter.arrayListOfStringValueAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("bodies", "bodies", this)
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    3 -> {
                        locations = this@BaseContentJsonAdapter.arrayListOfPointAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("locations", "locations", this)
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                    4 -> {
                        images = this@BaseContentJsonAdapter.arrayListOfWhatsOnImageAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("images", "images", this)
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                    5 -> {
                        websites = this@BaseContentJsonAdapter.arrayListOfWhatsOnUriAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("websites", "websites", this)
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }
                    6 -> {
                        videos = this@BaseContentJsonAdapter.arrayListOfWhatsOnUriAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("videos", "videos", this)
                        mask0 = mask0 and 0xffffffbf.toInt()
                    }
                    7 -> {
                        translations = this@BaseContentJsonAdapter.arrayListOfContentLanguageAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("translations", "translations", this)
                        // Translations clears bit 7, the highest one used; bits 8 to 31 stay set
                        // throughout.
                        mask0 = mask0 and 0xffffff7f.toInt()
                    }
                }
            }
            // Consumes the closing brace, so the caller's reader continues after this object.
            endObject()
            // Looks up the constructor that takes eight lists, the Int mask and Moshi's marker
            // type; the marker parameter selects the form that honours the mask instead of the
            // plain constructor.
            val localConstructor: Constructor<BaseContent> = this@BaseContentJsonAdapter.constructorRef ?:
                BaseContent::class.java.getDeclaredConstructor(java.util.ArrayList::class.java,
                        java.util.ArrayList::class.java, java.util.ArrayList::class.java,
                        java.util.ArrayList::class.java, java.util.ArrayList::class.java,
                        java.util.ArrayList::class.java, java.util.ArrayList::class.java,
                        java.util.ArrayList::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this@BaseContentJsonAdapter.constructorRef = it
                }
            // Keys never seen are passed as null with their mask bit set, so the constructor uses
            // its own default value for them; the trailing null fills the marker slot.
            localConstructor.newInstance(uuid, titles, bodies, locations, images, websites, videos, translations, mask0, null)
        }
    }

    /**
     * Always writes all eight keys in one fixed order, handing each list to the same adapter that
     * reads it.
     */
    override fun toJson(writer: JsonWriter, value: BaseContent?) {
        if (value == null) {
            // A null top-level value is rejected; callers who want JSON null written must wrap
            // this adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("uuid")
            this@BaseContentJsonAdapter.arrayListOfStringValueAdapter.toJson(writer, value.uuid)
            name("titles")
            this@BaseContentJsonAdapter.arrayListOfStringValueAdapter.toJson(writer, value.titles)
            name("bodies")
            this@BaseContentJsonAdapter.arrayListOfStringValueAdapter.toJson(writer, value.bodies)
            name("locations")
            this@BaseContentJsonAdapter.arrayListOfPointAdapter.toJson(writer, value.locations)
            name("images")
            this@BaseContentJsonAdapter.arrayListOfWhatsOnImageAdapter.toJson(writer, value.images)
            name("websites")
            this@BaseContentJsonAdapter.arrayListOfWhatsOnUriAdapter.toJson(writer, value.websites)
            name("videos")
            this@BaseContentJsonAdapter.arrayListOfWhatsOnUriAdapter.toJson(writer, value.videos)
            name("translations")
            this@BaseContentJsonAdapter.arrayListOfContentLanguageAdapter.toJson(writer, value.translations)
            endObject()
        }
    }
}
