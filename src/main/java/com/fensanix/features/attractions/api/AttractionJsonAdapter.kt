/*
 * Converts between JSON objects and Attraction instances with Moshi, mapping eleven JSON keys,
 * each holding an array, onto eleven ArrayList properties. Reading walks the object key by key and
 * hands each known value to a list adapter obtained from the Moshi instance at construction. It
 * also records in a bit mask which keys appeared. It then builds the Attraction through Kotlin's
 * default-arguments constructor, found by reflection, so keys that never appear take the class's
 * own default values. Writing emits all eleven keys in one fixed order with the same list
 * adapters.
 */
package com.fensanix.features.attractions.api

import com.fensanix.features.common.api.ContentLanguage
import com.fensanix.features.common.api.StringValue
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.callumtaylor.geojson.Point
import java.lang.reflect.Constructor

/**
 * Holds one list adapter per element type: the StringValue adapter serves four keys and the
 * WhatsOnUri adapter two. After construction, the only state that changes is the cached
 * constructor.
 */
class AttractionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Attraction>() {

    override fun toString(): String = "GeneratedJsonAdapter(Attraction)"

    @Volatile
    private var constructorRef: Constructor<Attraction>? = null
    /**
     * Key order here fixes the index selectName returns in fromJson, and each index is also the
     * mask bit that key clears. Inserting or reordering a key therefore means changing both the
     * when branches and their mask constants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uuid",
        "title",
        "body",
        "field_location",
        "field_lead_image",
        "field_website",
        "field_video_link",
        "translations",
        "field_attraction_type",
        "field_accessibility",
        "field_area",
    )

    /**
     * The last argument to moshi.adapter is only a name Moshi can use in error reports; this one
     * adapter parses uuid, title, body and field_area alike.
     */
    private val arrayListOfStringValueAdapter: JsonAdapter<ArrayList<StringValue>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, StringValue::class.java),
        emptySet(),
        "uuid"
    )

    private val arrayListOfPointAdapter: JsonAdapter<ArrayList<Point>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, Point::class.java),
        emptySet(),
        "locations"
    )

    private val arrayListOfWhatsOnImageAdapter: JsonAdapter<ArrayList<WhatsOnImage>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, WhatsOnImage::class.java),
        emptySet(),
        "images"
    )

    private val arrayListOfWhatsOnUriAdapter: JsonAdapter<ArrayList<WhatsOnUri>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, WhatsOnUri::class.java),
        emptySet(),
        "websites"
    )

    private val arrayListOfContentLanguageAdapter: JsonAdapter<ArrayList<ContentLanguage>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, ContentLanguage::class.java),
        emptySet(),
        "translations"
    )

    private val arrayListOfEmbeddedAttractionTypeAdapter: JsonAdapter<ArrayList<EmbeddedAttractionType>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, EmbeddedAttractionType::class.java),
        emptySet(),
        "types"
    )

    private val arrayListOfAccessibilityFieldAdapter: JsonAdapter<ArrayList<AccessibilityField>> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, AccessibilityField::class.java),
        emptySet(),
        "accessibility"
    )

    override fun fromJson(reader: JsonReader): Attraction {
        // Starts with all 32 bits set, and reading key i clears bit i; bits still set at
        // construction tell the constructor to use that parameter's default. For example, reading
        // only title gives -1 and 0xfffffffd, so bit 1 is cleared and the other ten parameters
        // take their defaults.
        var mask0 = -1
        var uuid: ArrayList<StringValue>? = null
        var titles: ArrayList<StringValue>? = null
        var bodies: ArrayList<StringValue>? = null
        var locations: ArrayList<Point>? = null
        var images: ArrayList<WhatsOnImage>? = null
        var websites: ArrayList<WhatsOnUri>? = null
        var videos: ArrayList<WhatsOnUri>? = null
        var translations: ArrayList<ContentLanguage>? = null
        var types: ArrayList<EmbeddedAttractionType>? = null
        var accessibility: ArrayList<AccessibilityField>? = null
        var areas: ArrayList<StringValue>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a known key throws instead of falling back to the default. A
                    // repeated key overwrites the earlier list and clears the same bit again.
                    uuid = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    titles = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles", "title", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    bodies = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bodies", "body", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    locations = arrayListOfPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locations", "field_location", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    images = arrayListOfWhatsOnImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "field_lead_image", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    websites = arrayListOfWhatsOnUriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("websites", "field_website", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    videos = arrayListOfWhatsOnUriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videos", "field_video_link", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    translations = arrayListOfContentLanguageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("translations", "translations", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // The property name reported for this key is types_, not types.
                    types = arrayListOfEmbeddedAttractionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_", "field_attraction_type", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    accessibility = arrayListOfAccessibilityFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessibility", "field_accessibility", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    areas = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("areas", "field_area", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor that takes the eleven lists plus an Int mask and a
        // DefaultConstructorMarker, which is the form Kotlin provides for a constructor with
        // default arguments.
        val localConstructor: Constructor<Attraction> = constructorRef ?: Attraction::class.java.getDeclaredConstructor(
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Keys that never appeared are passed as null, and their set mask bits make the
        // constructor substitute defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            uuid,
            titles,
            bodies,
            locations,
            images,
            websites,
            videos,
            translations,
            types,
            accessibility,
            areas,
            mask0,
            null
        )
    }

    /**
     * Writes all eleven keys in the order of options, passing each list to the same adapter
     * fromJson uses, so fromJson can read the output back. A null Attraction throws unless this
     * adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Attraction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        arrayListOfStringValueAdapter.toJson(writer, value.uuid)
        writer.name("title")
        arrayListOfStringValueAdapter.toJson(writer, value.titles)
        writer.name("body")
        arrayListOfStringValueAdapter.toJson(writer, value.bodies)
        writer.name("field_location")
        arrayListOfPointAdapter.toJson(writer, value.locations)
        writer.name("field_lead_image")
        arrayListOfWhatsOnImageAdapter.toJson(writer, value.images)
        writer.name("field_website")
        arrayListOfWhatsOnUriAdapter.toJson(writer, value.websites)
        writer.name("field_video_link")
        arrayListOfWhatsOnUriAdapter.toJson(writer, value.videos)
        writer.name("translations")
        arrayListOfContentLanguageAdapter.toJson(writer, value.translations)
        writer.name("field_attraction_type")
        arrayListOfEmbeddedAttractionTypeAdapter.toJson(writer, value.types)
        writer.name("field_accessibility")
        arrayListOfAccessibilityFieldAdapter.toJson(writer, value.accessibility)
        writer.name("field_area")
        arrayListOfStringValueAdapter.toJson(writer, value.areas)
        writer.endObject()
    }
}
