/*
 * Converts reward JSON objects to and from Reward instances with Moshi. fromJson reads each known
 * key through a list adapter taken from the Moshi instance. It records in a bit mask which of the
 * first seven constructor values arrived, then builds the object through Reward's
 * default-arguments constructor, found by reflection, so absent keys get their Kotlin defaults.
 * Translations and videos are set on the built instance afterwards. toJson writes all nine keys
 * under the same names that fromJson reads.
 */
package com.fensanix.features.rewards.api

import com.fensanix.features.attractions.api.WhatsOnImage
import com.fensanix.features.attractions.api.WhatsOnUri
import com.fensanix.features.common.api.ContentLanguage
import com.fensanix.features.common.api.StringValue
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.callumtaylor.geojson.Point

/**
 * Moshi JsonAdapter for [Reward]
 */
class RewardJsonAdapter(moshi: Moshi) : JsonAdapter<Reward>() {
    /**
     * Key order fixes the index selectName returns, so the when branches in fromJson must stay in
     * this order; any key not listed gives -1 and is skipped along with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "uuid",
            "title",
            "body",
            "field_location",
            "field_lead_image",
            "field_website",
            "field_business",
            "translations",
            "videos")
    /**
     * One adapter serves uuid, title, body and field_business, since all four are lists of
     * StringValue; the last argument names the field in Moshi's error messages.
     */
    private val arrayListOfStringValueAdapter: JsonAdapter<ArrayList<StringValue>> =
            moshi.adapter(Types.newParameterizedType(
                    ArrayList::class.java, StringValue::class.java),
                    emptySet(),
                    "uuid")

    private val arrayListOfPointAdapter: JsonAdapter<ArrayList<Point>> =
            moshi.adapter(Types.newParameterizedType(
                    ArrayList::class.java, Point::class.java),
                    emptySet(),
                    "locations")

    private val arrayListOfWhatsOnImageAdapter: JsonAdapter<ArrayList<WhatsOnImage>> =
            moshi.adapter(Types.newParameterizedType(
                    ArrayList::class.java, WhatsOnImage::class.java),
                    emptySet(),
                    "images")

    /**
     * Shared by field_website and videos, which are both lists of WhatsOnUri.
     */
    private val arrayListOfWhatsOnUriAdapter: JsonAdapter<ArrayList<WhatsOnUri>> =
            moshi.adapter(Types.newParameterizedType(
                    ArrayList::class.java, WhatsOnUri::class.java),
                    emptySet(),
                    "websites")

    private val arrayListOfContentLanguageAdapter: JsonAdapter<ArrayList<ContentLanguage>> =
            moshi.adapter(Types.newParameterizedType(
                    ArrayList::class.java, ContentLanguage::class.java),
                    emptySet(),
                    "translations")

    /**
     * Reward's default-arguments constructor, looked up on the first fromJson call and reused
     * afterwards; volatile so a value written by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Reward>? = null
    override fun toString()  = "GeneratedJsonAdapter(Reward)"
    override fun fromJson(reader: JsonReader): Reward {
        // All bits start set, and each present key among the first seven clears its bit (bit 0 for
        // uuid through bit 6 for field_business). A bit still set tells the constructor to use
        // that parameter's default. Example: with only uuid and title present, mask0 ends as
        // 0xfffffffc, so body through business fall back to their defaults.
        var mask0 = -1
        var uuid: ArrayList<StringValue>? = null
        var title: ArrayList<StringValue>? = null
        var body: ArrayList<StringValue>? = null
        var locations: ArrayList<Point>? = null
        var images: ArrayList<WhatsOnImage>? = null
        var websites: ArrayList<WhatsOnUri>? = null
        var business: ArrayList<StringValue>? = null
        var translations: ArrayList<ContentLanguage>? = null
        var videos: ArrayList<WhatsOnUri>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default; only
                    // an absent key leaves the default in use.
                    uuid = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles", "title", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    body = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bodies", "body", reader)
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
                    business = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("business", "field_business", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                // translations and videos clear no bit because they are not constructor
                // parameters; they are applied after construction.
                7 -> {
                    translations = arrayListOfContentLanguageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("translations", "translations", reader)
                }
                8 -> {
                    videos = arrayListOfWhatsOnUriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videos", "videos", reader)
                }
            }
        }
        reader.endObject()
        // The parameters are the seven lists, then the mask as a primitive int, then the marker
        // type that selects the default-arguments constructor over the plain one.
        val localConstructor: Constructor<Reward> = constructorRef ?: Reward::class.java.getDeclaredConstructor(
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                ArrayList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The trailing null fills the marker parameter.
        val instance: Reward = localConstructor.newInstance(uuid,
                title,
                body,
                locations,
                images,
                websites,
                business,
                mask0,
                null)
        // An absent key keeps whatever value the constructor assigned.
        instance.translations = translations ?: instance.translations
        instance.videos = videos ?: instance.videos
        return instance
    }

    override fun toJson(writer: JsonWriter, value: Reward?) {
        // Only non-null values can be written; callers that need null output must wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order under the same names, so the output reads back through
        // fromJson.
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
        writer.name("field_business")
        arrayListOfStringValueAdapter.toJson(writer, value.business)
        writer.name("translations")
        arrayListOfContentLanguageAdapter.toJson(writer, value.translations)
        writer.name("videos")
        arrayListOfWhatsOnUriAdapter.toJson(writer, value.videos)
        writer.endObject()
    }
}
