/*
 * Converts Event objects to and from a JSON object with fifteen keys using Moshi. When reading,
 * each key is matched against the options table and its value is decoded with one of the per-type
 * list adapters, or with the single Attraction adapter. Each key read also clears that key's bit
 * in a mask. When the object ends, the collected values and the mask are passed to Event's
 * defaults constructor, which is found by reflection and cached. Writing emits all fifteen keys in
 * the same order with the same adapters, so a key's position in options, its when branch, its mask
 * bit and its constructor slot must all agree.
 */
package com.fensanix.features.attractions.api

import com.fensanix.features.common.api.BooleanValue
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
 * The Moshi instance supplies every nested adapter once, at construction, so each fromJson and
 * toJson call reuses them.
 */
class EventJsonAdapter(moshi: Moshi) : JsonAdapter<Event>() {
    /**
     * selectName returns a key's position in this list, or -1 for any other name. Position n is
     * handled by when branch n and clears bit n of the mask, so reordering or inserting a name
     * shifts all three at once.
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
        "field_price_from",
        "field_date_from",
        "field_date_to",
        "field_location_attraction",
        "attraction",
        "field_location_use_custom",
        "field_location_alternate"
    )

    /**
     * Shared by every ArrayList<StringValue> property: uuid, titles, bodies, prices and
     * locationAlternate. The trailing name only labels an error raised while Moshi looks up the
     * adapter. It does not affect which JSON key is read.
     */
    private val arrayListOfStringValueAdapter: JsonAdapter<ArrayList<StringValue>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            StringValue::class.java
        ), emptySet(), "uuid"
    )

    private val arrayListOfPointAdapter: JsonAdapter<ArrayList<Point>> =
        moshi.adapter(
            Types.newParameterizedType(
                ArrayList::class.java,
                Point::class.java
            ), emptySet(), "locations"
        )

    private val arrayListOfWhatsOnImageAdapter: JsonAdapter<ArrayList<WhatsOnImage>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            WhatsOnImage::class.java
        ), emptySet(), "images"
    )

    /**
     * Serves both websites and videos.
     */
    private val arrayListOfWhatsOnUriAdapter: JsonAdapter<ArrayList<WhatsOnUri>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            WhatsOnUri::class.java
        ), emptySet(), "websites"
    )

    private val arrayListOfContentLanguageAdapter: JsonAdapter<ArrayList<ContentLanguage>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            ContentLanguage::class.java
        ), emptySet(), "translations"
    )

    /**
     * Serves both datesFrom and datesTo.
     */
    private val arrayListOfWhatsOnLocalDateAdapter: JsonAdapter<ArrayList<WhatsOnLocalDate>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            WhatsOnLocalDate::class.java
        ), emptySet(), "datesFrom"
    )

    private val arrayListOfWhatsOnUrlAdapter: JsonAdapter<ArrayList<WhatsOnUrl>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            WhatsOnUrl::class.java
        ), emptySet(), "attractionLinks"
    )

    /**
     * Decodes a single object rather than a list.
     */
    private val nullableAttractionAdapter: JsonAdapter<Attraction?> = moshi.adapter(
        Attraction::class.java, emptySet(), "attraction"
    )

    private val arrayListOfBooleanValueAdapter: JsonAdapter<ArrayList<BooleanValue>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            BooleanValue::class.java
        ), emptySet(), "locationCustom"
    )

    /**
     * A capacity of 27 is exactly the length of "GeneratedJsonAdapter(Event)".
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(")
        append("Event")
        append(')')
    }

    /**
     * The reader must be positioned at the start of an object. A list key given an explicit JSON
     * null fails with unexpectedNull, which names both the property and the JSON key. A key that
     * is absent is left to the constructor's default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Event {
        var uuid: ArrayList<StringValue>? = null
        var titles: ArrayList<StringValue>? = null
        var bodies: ArrayList<StringValue>? = null
        var locations: ArrayList<Point>? = null
        var images: ArrayList<WhatsOnImage>? = null
        var websites: ArrayList<WhatsOnUri>? = null
        var videos: ArrayList<WhatsOnUri>? = null
        var translations: ArrayList<ContentLanguage>? = null
        var prices: ArrayList<StringValue>? = null
        var datesFrom: ArrayList<WhatsOnLocalDate>? = null
        var datesTo: ArrayList<WhatsOnLocalDate>? = null
        var attractionLinks: ArrayList<WhatsOnUrl>? = null
        var attraction: Attraction? = null
        var locationCustom: ArrayList<BooleanValue>? = null
        var locationAlternate: ArrayList<StringValue>? = null
        // All 32 bits start set. Each key read clears its own bit, and any bit still set tells the
        // defaults constructor to use that parameter's default instead of the null passed in. For
        // example, input holding only uuid and title leaves 0xfffffffc, so parameters 0 and 1 come
        // from the JSON and parameters 2 to 14 come from defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one, and its bit simply
            // stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    uuid = arrayListOfStringValueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "uuid",
                            "uuid", reader
                        )

                    // Clears bit 0 for uuid. Every branch below clears bit n for option n; for
                    // example, 0xfffffff7 clears bit 3 for field_location.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    titles = arrayListOfStringValueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "titles", "title", reader
                        )

                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    bodies = arrayListOfStringValueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "bodies", "body", reader
                        )

                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    locations = arrayListOfPointAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "locations", "field_location", reader
                        )

                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    images = arrayListOfWhatsOnImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "images", "field_lead_image", reader
                    )

                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    websites = arrayListOfWhatsOnUriAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "websites", "field_website", reader
                    )

                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    videos = arrayListOfWhatsOnUriAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "videos", "field_video_link", reader
                    )

                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    translations = arrayListOfContentLanguageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "translations", "translations", reader
                    )

                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    prices = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "prices", "field_price_from", reader
                    )

                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    datesFrom = arrayListOfWhatsOnLocalDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "datesFrom", "field_date_from", reader
                    )

                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    datesTo = arrayListOfWhatsOnLocalDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "datesTo", "field_date_to", reader
                    )

                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    attractionLinks = arrayListOfWhatsOnUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "attractionLinks", "field_location_attraction", reader
                    )

                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    // There is no null check here, so a JSON null still clears bit 12 and Event
                    // receives an explicit null rather than its default.
                    attraction = nullableAttractionAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    locationCustom =  arrayListOfBooleanValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "locationCustom", "field_location_use_custom", reader
                    )

                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    locationAlternate = arrayListOfStringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "locationAlternate", "field_location_alternate", reader
                    )

                    mask = mask and 0xffffbfff.toInt()
                }
                -1 -> {
                    // For an unknown key, selectName has not consumed the name, so both the name
                    // and its value are skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Nothing is built until the closing brace has been consumed, so malformed input fails
        // here rather than yielding a partial Event.
        reader.endObject()
        // The constructor signature is Event's fifteen parameters plus an Int mask and the marker
        // type Kotlin appends to constructors that have default arguments. Two threads may both
        // miss the cache; either lookup is equally valid, and @Volatile makes the stored one
        // visible to others.
        val constructorRef = this.constructorRef ?: (Event::class.java.getDeclaredConstructor(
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
            ArrayList::class.java,
            Attraction::class.java,
            ArrayList::class.java,
            ArrayList::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it })

        val localConstructor = constructorRef

        // Arguments follow the parameter order above. The trailing null fills the marker slot, and
        // the constructor substitutes a default for every parameter whose mask bit is still set.
        return localConstructor.newInstance(
            uuid, titles, bodies, locations, images, websites, videos, translations, prices, datesFrom, datesTo,
            attractionLinks, attraction, locationCustom, locationAlternate, mask, null
        )
    }

    /**
     * Writes every property in options order, including empty lists. A null Event is rejected
     * outright, so callers that need nulls must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Event?) {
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
        writer.name("field_price_from")
        arrayListOfStringValueAdapter.toJson(writer, value.prices)
        writer.name("field_date_from")
        arrayListOfWhatsOnLocalDateAdapter.toJson(writer, value.datesFrom)
        writer.name("field_date_to")
        arrayListOfWhatsOnLocalDateAdapter.toJson(writer, value.datesTo)
        writer.name("field_location_attraction")
        arrayListOfWhatsOnUrlAdapter.toJson(writer, value.attractionLinks)
        writer.name("attraction")
        // attraction may be null here; how a null is written is left to the Attraction adapter.
        nullableAttractionAdapter.toJson(writer, value.attraction)
        writer.name("field_location_use_custom")
        arrayListOfBooleanValueAdapter.toJson(writer, value.locationCustom)
        writer.name("field_location_alternate")
        arrayListOfStringValueAdapter.toJson(writer, value.locationAlternate)
        writer.endObject()
    }

    /**
     * Filled on the first fromJson call and reused by every later one.
     */
    @Volatile
    private var constructorRef: Constructor<Event>? = null
}
