/*
 * Holds a reward content item that is read from JSON and passed between Android components as a
 * Parcelable. Every field is a list, and the convenience properties take the first element of a
 * list or fall back to an empty or null value. writeToParcel writes each list as a count followed
 * by its items, and Creator rebuilds the lists in the same order: uuid, titles, bodies, locations,
 * images, websites, business.
 */
package com.fensanix.features.rewards.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.attractions.api.WhatsOnImage
import com.fensanix.features.attractions.api.WhatsOnUri
import com.fensanix.features.common.api.BaseContent
import com.fensanix.features.common.api.StringValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class Reward (
    @Json(name = "uuid") override var uuid: ArrayList<StringValue> = ArrayList(),
    @Json(name = "title") override var titles: ArrayList<StringValue> = ArrayList(),
    @Json(name = "body") override var bodies: ArrayList<StringValue> = ArrayList(),
    @Json(name = "field_location") override var locations: ArrayList<Point> = ArrayList(),
    @Json(name = "field_lead_image") override var images: ArrayList<WhatsOnImage> = ArrayList(),
    @Json(name = "field_website") override var websites: ArrayList<WhatsOnUri> = ArrayList(),
    @Json(name = "field_business") var business: ArrayList<StringValue> = ArrayList(),
) : BaseContent(uuid, titles, bodies, locations, images, websites) {
    /**
     * This is computed once at construction, so a later change to bodies does not update it. An
     * empty bodies list gives "".
     */
    val summary = bodies.firstOrNull()?.summary ?: ""

    /**
     * This is read again on every access, so it follows later changes to locations.
     */
    val customLocation: Point?
        get() = locations.firstOrNull()

    val business_2: String?
        get() = business.firstOrNull()?.value

    /**
     * The count before each list tells createFromParcel how many items to read. Changing the order
     * or the count here means changing Creator to match, or every later field is read from the
     * wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uuid.size)
        uuid.forEach { value -> value.writeToParcel(parcel, 0) }
        parcel.writeInt(titles.size)
        titles.forEach { title -> title.writeToParcel(parcel, 0) }
        parcel.writeInt(bodies.size)
        bodies.forEach { body -> body.writeToParcel(parcel, 0) }
        parcel.writeInt(locations.size)
        // Points are written as Serializable values, and createFromParcel reads them back the same
        // way.
        locations.forEach { location ->
            parcel.writeSerializable(location)
        }
        parcel.writeInt(images.size)
        images.forEach { image -> image.writeToParcel(parcel, 0) }
        parcel.writeInt(websites.size)
        websites.forEach { website -> website.writeToParcel(parcel, 0) }
        parcel.writeInt(business.size)
        business.forEach { value -> value.writeToParcel(parcel, 0) }
    }

    class Creator : Parcelable.Creator<Reward> {
        /**
         * The arguments go positionally into the constructor, so each block must match the field
         * written at the same position in writeToParcel. For example, a stored business count of 2
         * causes two StringValue reads.
         */
        override fun createFromParcel(parcel: Parcel): Reward = Reward(
            ArrayList<StringValue>().apply {
                repeat(parcel.readInt()) {
                    add(StringValue.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<StringValue>().apply {
                repeat(parcel.readInt()) {
                    add(StringValue.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<StringValue>().apply {
                repeat(parcel.readInt()) {
                    add(StringValue.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<Point>().apply {
                repeat(parcel.readInt()) {
                    // The cast depends on writeToParcel having written a Point at this position.
                    add(parcel.readSerializable() as Point)
                }
            },
            ArrayList<WhatsOnImage>().apply {
                repeat(parcel.readInt()) {
                    add(WhatsOnImage.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<WhatsOnUri>().apply {
                repeat(parcel.readInt()) {
                    add(WhatsOnUri.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<StringValue>().apply {
                repeat(parcel.readInt()) {
                    add(StringValue.CREATOR.createFromParcel(parcel))
                }
            },
        )

        /**
         * Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Reward?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reward> = Creator()
    }
}
