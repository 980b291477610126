/*
 * Holds content decoded from JSON through a Moshi-generated adapter. Every field is a list, and
 * the getters expose its first element or a fallback. For Parcelable support, writeToParcel and
 * the private constructor must handle the lists in the same order and with the same element types,
 * so the two must be changed together.
 */
package com.fensanix.features.common.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.attractions.api.WhatsOnImage
import com.fensanix.features.attractions.api.WhatsOnUri
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
open class BaseContent(
    open var uuid: ArrayList<StringValue> = arrayListOf(),
    open var titles: ArrayList<StringValue> = arrayListOf(),
    open var bodies: ArrayList<StringValue> = arrayListOf(),
    open var locations: ArrayList<Point> = arrayListOf(),
    open var images: ArrayList<WhatsOnImage> = arrayListOf(),
    open var websites: ArrayList<WhatsOnUri> = arrayListOf(),
    open var videos: ArrayList<WhatsOnUri> = arrayListOf(),
    open var translations: ArrayList<ContentLanguage> = arrayListOf()
) : Parcelable {

    /**
     * This is an empty string when uuid is empty. title, imageUrl, imageContentDescription and
     * websiteUri follow the same rule.
     */
    val id: String
        get() = uuid.firstOrNull()?.value ?: ""

    val title: String
        get() = titles.firstOrNull()?.value ?: ""

    /**
     * Uses the processed form of the first body, not its value.
     */
    val body: String
        get() = bodies.firstOrNull()?.processed ?: ""

    /**
     * Returns null rather than a default when there are no locations.
     */
    val location: Point?
        get() = locations.firstOrNull()

    val imageUrl: String
        get() = images.firstOrNull()?.url ?: ""
    
    val imageContentDescription: String
        get() = images.firstOrNull()?.contentDescription ?: ""

    val websiteUri: String
        get() = websites.firstOrNull()?.uri ?: ""

    // Each list is read as its size followed by that many elements
    private constructor(source: Parcel) : this(
        ArrayList<StringValue>().apply {
            repeat(source.readInt()) { add(StringValue.CREATOR.createFromParcel(source) as StringValue) }
        },
        ArrayList<StringValue>().apply {
            repeat(source.readInt()) { add(StringValue.CREATOR.createFromParcel(source) as StringValue) }
        },
        ArrayList<StringValue>().apply {
            repeat(source.readInt()) { add(StringValue.CREATOR.createFromParcel(source) as StringValue) }
        },
        ArrayList<Point>().apply {
            // Points go through Java serialization, matching writeSerializable in writeToParcel.
            repeat(source.readInt()) { add(source.readSerializable() as Point) }
        },
        ArrayList<WhatsOnImage>().apply {
            repeat(source.readInt()) { add(WhatsOnImage.CREATOR.createFromParcel(source) as WhatsOnImage) }
        },
        ArrayList<WhatsOnUri>().apply {
            repeat(source.readInt()) { add(WhatsOnUri.CREATOR.createFromParcel(source) as WhatsOnUri) }
        },
        ArrayList<WhatsOnUri>().apply {
            repeat(source.readInt()) { add(WhatsOnUri.CREATOR.createFromParcel(source) as WhatsOnUri) }
        },
        ArrayList<ContentLanguage>().apply {
            repeat(source.readInt()) { add(ContentLanguage.CREATOR.createFromParcel(source) as ContentLanguage) }
        }
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Lists are written in the order uuid, titles, bodies, locations, images, websites,
        // videos, translations, which matches the constructor's arguments. A zero count reads back
        // as an empty list.
        dest.writeInt(uuid.size)
        uuid.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(titles.size)
        titles.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(bodies.size)
        bodies.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(locations.size)
        locations.forEach { dest.writeSerializable(it) }
        dest.writeInt(images.size)
        images.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(websites.size)
        websites.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(videos.size)
        videos.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(translations.size)
        translations.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BaseContent> = object : Parcelable.Creator<BaseContent> {
            // This always builds a plain BaseContent, so a subclass written to a parcel comes back
            // as a BaseContent when read through this creator.
            override fun createFromParcel(source: Parcel): BaseContent = BaseContent(source)
            override fun newArray(size: Int): Array<BaseContent?> = arrayOfNulls(size)
        }
    }
}
