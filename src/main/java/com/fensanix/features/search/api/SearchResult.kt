/*
 * A single search result. It is read from JSON through Moshi and passed between Android components
 * as a Parcelable. The JSON keys map to properties through @Json names, and "_links" carries the
 * embedded stop. writeToParcel and Creator.createFromParcel must handle the seven fields in the
 * same order, because a Parcel holds no field names.
 */
package com.fensanix.features.search.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Stop
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class SearchResult(
        @Json(name = "id") var id: String = "",
        @Json(name = "type") var type: String = "",
        @Json(name = "commonName") var commonName: String = "",
        @Json(name = "localityName") var localityName: String = "",
        @Json(name = "distance") var distance: String? = null,
        @Json(name = "location") var location: Point? = null,
        @Json(name = "_links") var links: SearchResultLinks = SearchResultLinks()
) : Parcelable {

    /**
     * A shortcut to the stop embedded under "_links". It is null when the result has none.
     */
    val stop: Stop?
        get() = links.stop

    override fun describeContents() = 0

    /**
     * The write order is id, type, commonName, localityName, distance, location, then links.
     * createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(type)
        writeString(commonName)
        writeString(localityName)
        writeString(distance)
        // The Point is written with Java serialization, so it is read back with readSerializable
        // and a cast.
        writeSerializable(location)
        // The links object is written inline into this same Parcel, with no length prefix.
        // SearchResultLinks.CREATOR reads it back from the current position.
        links.writeToParcel(this, 0)
    }

    class Creator : Parcelable.Creator<SearchResult> {
        /**
         * The four leading strings are non-null properties, so they were written as non-null, and
         * `!!` asserts that when they are read back.
         */
        override fun createFromParcel(source: Parcel): SearchResult = SearchResult(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readSerializable() as Point?,
            SearchResultLinks.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResult> = Creator()
    }
}
