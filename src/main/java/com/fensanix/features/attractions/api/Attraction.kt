/*
 * Holds one attraction record that Moshi fills from JSON and that Android can move between
 * components through a Parcel. Every field is a list of small wrapper values, and six of them are
 * handed to the BaseContent constructor. writeToParcel writes each list as a count followed by its
 * elements. Creator reads them back in that same sequence straight into the constructor's
 * positional arguments, so the two orders must stay identical.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.common.api.BaseContent
import com.fensanix.features.common.api.ContentLanguage
import com.fensanix.features.common.api.StringValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class Attraction(
    @Json(name = "uuid")
    override var uuid: ArrayList<StringValue> = arrayListOf(),
    @Json(name = "title")
    override var titles: ArrayList<StringValue> = arrayListOf(),
    @Json(name = "body")
    override var bodies: ArrayList<StringValue> = arrayListOf(),
    @Json(name = "field_location")
    override var locations: ArrayList<Point> = arrayListOf(),
    @Json(name = "field_lead_image")
    override var images: ArrayList<WhatsOnImage> = arrayListOf(),
    @Json(name = "field_website")
    override var websites: ArrayList<WhatsOnUri> = arrayListOf(),
    @Json(name = "field_video_link")
    override var videos: ArrayList<WhatsOnUri> = arrayListOf(),
    @Json(name = "translations")
    override var translations: ArrayList<ContentLanguage> = arrayListOf(),

    @Json(name = "field_attraction_type")
    var types: ArrayList<EmbeddedAttractionType> = arrayListOf(),
    @Json(name = "field_accessibility")
    var accessibility: ArrayList<AccessibilityField> = arrayListOf(),
    @Json(name = "field_area")
    var areas: ArrayList<StringValue> = arrayListOf()
) : BaseContent(
    uuid,
    titles,
    bodies,
    locations,
    images,
    websites
) {

    /**
     * Yields the value of the first area entry, or an empty string when areas is empty; any
     * entries after the first are ignored.
     */
    val area: String
        get() = areas.firstOrNull()?.value ?: ""

    /**
     * Each list is written as an Int size followed by that many elements, with flags passed to the
     * elements as 0. Reordering these blocks without reordering Creator's arguments would make
     * reads land on the wrong data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uuid.size)
        uuid.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(titles.size)
        titles.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(bodies.size)
        bodies.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(locations.size)
        // Points are stored with writeSerializable, matching the readSerializable cast to Point in
        // Creator.
        locations.forEach { dest.writeSerializable(it) }
        dest.writeInt(images.size)
        images.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(websites.size)
        websites.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(videos.size)
        videos.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(translations.size)
        translations.forEach { it.writeToParcel(dest, 0) }

        // The attraction-only lists follow the eight shared ones, in constructor order: types,
        // accessibility, areas.
        dest.writeInt(types.size)
        types.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(accessibility.size)
        accessibility.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(areas.size)
        areas.forEach { it.writeToParcel(dest, 0) }
    }

    @Suppress("unchecked")
    class Creator : Parcelable.Creator<Attraction> {
        /**
         * Kotlin evaluates arguments left to right, so each readInt consumes a count immediately
         * before its elements. For example, a stored titles size of 2 reads two StringValue
         * records before the bodies count is read.
         */
        override fun createFromParcel(parcel: Parcel) = Attraction(
            Array(parcel.readInt()) { StringValue.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),

            Array(parcel.readInt()) { StringValue.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { StringValue.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { parcel.readSerializable() as Point }.toCollection(arrayListOf()),

            Array(parcel.readInt()) { WhatsOnImage.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { WhatsOnUri.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { WhatsOnUri.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { ContentLanguage.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),

            Array(parcel.readInt()) { EmbeddedAttractionType.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { AccessibilityField.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            ),
            Array(parcel.readInt()) { StringValue.CREATOR.createFromParcel(parcel) }.toCollection(
                arrayListOf()
            )
        )

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<Attraction?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attraction> = Creator()
    }
}
