/*
 * Holds one event decoded by Moshi from JSON in which every field arrives as a list of small
 * wrapper values, and hands the shared content lists to BaseContent. The getters turn those lists
 * into single values by taking their first element and falling back to null, "" or false. The
 * Parcelable part writes every list as an element count followed by its elements. CREATOR reads
 * them back in exactly the same fixed order, so writeToParcel and createFromParcel must always
 * change together.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.common.api.BaseContent
import com.fensanix.features.common.api.BooleanValue
import com.fensanix.features.common.api.ContentLanguage
import com.fensanix.features.common.api.StringValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point
import org.joda.time.LocalDate

/**
 * With the generated Moshi adapter, a JSON key that is absent leaves the empty-list or null
 * default, so getters can rely on non-null lists.
 */
@JsonClass(generateAdapter = true)
class Event(
    @Json(name = "uuid")
    override var uuid: ArrayList<StringValue> = ArrayList(),

    @Json(name = "title")
    override var titles: ArrayList<StringValue> = ArrayList(),

    @Json(name = "body")
    override var bodies: ArrayList<StringValue> = ArrayList(),

    @Json(name = "field_location")
    override var locations: ArrayList<Point> = ArrayList(),

    @Json(name = "field_lead_image")
    override var images: ArrayList<WhatsOnImage> = ArrayList(),

    @Json(name = "field_website")
    override var websites: ArrayList<WhatsOnUri> = ArrayList(),

    @Json(name = "field_video_link")
    override var videos: ArrayList<WhatsOnUri> = ArrayList(),

    @Json(name = "translations")
    override var translations: ArrayList<ContentLanguage> = ArrayList(),

    @Json(name = "field_price_from")
    var prices: ArrayList<StringValue> = ArrayList(),

    @Json(name = "field_date_from")
    var datesFrom: ArrayList<WhatsOnLocalDate> = ArrayList(),

    @Json(name = "field_date_to")
    var datesTo: ArrayList<WhatsOnLocalDate> = ArrayList(),

    @Json(name = "field_location_attraction")
    var attractionLinks: ArrayList<WhatsOnUrl> = ArrayList(),

    @Json(name = "attraction")
    var attraction: Attraction? = null,

    @Json(name = "field_location_use_custom")
    var locationCustom: ArrayList<BooleanValue> = ArrayList(),

    @Json(name = "field_location_alternate")
    var locationAlternate: ArrayList<StringValue> = ArrayList()

) : BaseContent(uuid, titles,bodies, locations, images, websites) {

    // helper functions

    val priceFrom: String? get() {
        // Reads the first price's text and parses it only to test for zero, so "0.00" gives "" and
        // "12.50" is returned as "12.50" unchanged. With no entry or a null value the result is
        // null. Text that is not a number makes toFloat throw NumberFormatException.
        return prices.firstOrNull()?.value?.let {
            if (it.toFloat() == 0.0f) {
                ""
            } else {
                it
            }
        }
    }

    // Only the first date entry is used, and the result is null when the list is empty.
    val dateFrom: LocalDate? get() {
        return datesFrom.firstOrNull()?.localDate
    }

    // Behaves like dateFrom, but for the end-date list.
    val dateTo: LocalDate? get() {
        return datesTo.firstOrNull()?.localDate
    }

    // Gives an empty string rather than null when there is no link, so callers only need to test
    // for emptiness.
    val attractionLink: String get() {
        return attractionLinks.firstOrNull()?.url ?: ""
    }

    // Missing data counts as not custom.
    val isLocationCustom: Boolean get() {
        return locationCustom.firstOrNull()?.value ?: false
    }

    val alternateLocationTitle: String get() {
        return locationAlternate.firstOrNull()?.value ?: ""
    }

    // Uses the same locations list passed to BaseContent and returns it whatever isLocationCustom
    // says.
    val customLocation: Point? get() {
        return locations.firstOrNull()
    }

    // android parcelable implementation

    companion object CREATOR : Parcelable.Creator<Event> {
        /**
         * Each block reads a count and then that many elements. A count of 0 yields an empty list,
         * because `downTo 1` then runs no iterations. The blocks must stay in the order
         * writeToParcel uses, or every later field is read from the wrong bytes.
         */
        override fun createFromParcel(parcel: Parcel): Event {

            val uuidSize = parcel.readInt()
            val uuid = ArrayList<StringValue>(uuidSize)
            // The loop variable is unused, and the range only sets how many elements are read, for
            // example 3 downTo 1 reads three.
            for (index in uuidSize downTo 1)
                uuid.add(StringValue.CREATOR.createFromParcel(parcel))

            val titlesSize = parcel.readInt()
            val titles = ArrayList<StringValue>(titlesSize)
            for (index in titlesSize downTo 1)
                titles.add(StringValue.CREATOR.createFromParcel(parcel))

            val bodiesSize = parcel.readInt()
            val bodies = ArrayList<StringValue>(bodiesSize)
            for (index in bodiesSize downTo 1)
                bodies.add(StringValue.CREATOR.createFromParcel(parcel))

            val pointsSize = parcel.readInt()
            val locations = ArrayList<Point>(pointsSize)
            for (index in pointsSize downTo 1)
                // Points travel through Java serialization to match writeSerializable in
                // writeToParcel, and the cast expects that exact type back.
                locations.add(parcel.readSerializable() as Point)

            val imageSize = parcel.readInt()
            val images = ArrayList<WhatsOnImage>(imageSize)
            for (index in imageSize downTo 1)
                images.add(WhatsOnImage.CREATOR.createFromParcel(parcel))

            val websitesSize = parcel.readInt()
            val websites = ArrayList<WhatsOnUri>(websitesSize)
            for (index in websitesSize downTo 1)
                websites.add(WhatsOnUri.CREATOR.createFromParcel(parcel))

            val videosSize = parcel.readInt()
            val videos = ArrayList<WhatsOnUri>(videosSize)
            for (index in videosSize downTo 1)
                videos.add(WhatsOnUri.CREATOR.createFromParcel(parcel))

            val translationsSize = parcel.readInt()
            val translations = ArrayList<ContentLanguage>(translationsSize)
            for (index in translationsSize downTo 1)
                translations.add(ContentLanguage.CREATOR.createFromParcel(parcel))

            val pricesSize = parcel.readInt()
            val prices = ArrayList<StringValue>(pricesSize)
            for (index in pricesSize downTo 1)
                prices.add(StringValue.CREATOR.createFromParcel(parcel))

            val datesFromSize = parcel.readInt()
            val datesFrom = ArrayList<WhatsOnLocalDate>(datesFromSize)
            for (index in datesFromSize downTo 1)
                datesFrom.add(WhatsOnLocalDate.CREATOR.createFromParcel(parcel))

            val datesToSize = parcel.readInt()
            val datesTo = ArrayList<WhatsOnLocalDate>(datesToSize)
            for (index in datesToSize downTo 1)
                datesTo.add(WhatsOnLocalDate.CREATOR.createFromParcel(parcel))

            val attractionLinksSize = parcel.readInt()
            val attractionLinks = ArrayList<WhatsOnUrl>(attractionLinksSize)
            for (index in attractionLinksSize downTo 1)
                attractionLinks.add(WhatsOnUrl.CREATOR.createFromParcel(parcel))

            // A leading int of 1 or 0 tells whether an Attraction follows, because a nullable
            // object cannot be signalled by a count.
            val attraction =
                if (parcel.readInt() != 0) Attraction.CREATOR.createFromParcel(parcel) else null

            val locationCustomSize = parcel.readInt()
            val locationCustom = ArrayList<BooleanValue>(locationCustomSize)
            for (index in locationCustomSize downTo 1)
                locationCustom.add(BooleanValue.CREATOR.createFromParcel(parcel))

            val locationAlternateSize = parcel.readInt()
            val locationAlternate = ArrayList<StringValue>(locationAlternateSize)
            for (index in locationAlternateSize downTo 1)
                locationAlternate.add(StringValue.CREATOR.createFromParcel(parcel))

            // Arguments are passed by position, so their order must match the constructor's
            // parameter order.
            return Event(
                uuid, titles, bodies, locations, images, websites, videos, translations, prices,
                datesFrom, datesTo, attractionLinks, attraction, locationCustom, locationAlternate
            )
        }

        /**
         * Required by Parcelable.Creator for building typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }

    }

    // The flags are ignored and nested writes pass 0. Any new field needs a matching write here
    // and a read at the same position in createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(uuid.size)
        uuid.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(titles.size)
        titles.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(bodies.size)
        bodies.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(locations.size)
        // Points are written with writeSerializable rather than as Parcelables.
        locations.forEach { parcel.writeSerializable(it) }

        parcel.writeInt(images.size)
        images.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(websites.size)
        websites.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(videos.size)
        videos.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(translations.size)
        translations.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(prices.size)
        prices.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(datesFrom.size)
        datesFrom.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(datesTo.size)
        datesTo.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(attractionLinks.size)
        attractionLinks.forEach { it.writeToParcel(parcel, 0) }

        // Writes the presence marker that createFromParcel checks before reading an Attraction.
        if (attraction != null) {
            parcel.writeInt(1)
            // The `!!` is needed because attraction is a mutable property, so the null check above
            // does not smart-cast it.
            attraction!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // Both location lists are written after the attraction block, which matches where
        // createFromParcel reads them.
        parcel.writeInt(locationCustom.size)
        locationCustom.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(locationAlternate.size)
        locationAlternate.forEach { it.writeToParcel(parcel, 0) }

    }

}
