/*
 * Holds the list of search results embedded in an API response and writes it to a Parcel as a
 * count followed by each result. createFromParcel reads them back in the same order.
 */
package com.fensanix.features.search.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchResultsApiEmbeds(
    @Json(name = "place") var place: ArrayList<SearchResult> = ArrayList()
) : Embeds() {
    /**
     * The count goes first so that createFromParcel knows how many results to read back; each
     * result is written with flags 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(place.size)
        place.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchResultsApiEmbeds> {
        override fun createFromParcel(parcel: Parcel): SearchResultsApiEmbeds {
            // A count of 0 yields an empty list.
            val placeSize = parcel.readInt()
            val place = ArrayList<SearchResult>(placeSize)
            for(i in 0 until placeSize)
                place.add(SearchResult.CREATOR.createFromParcel(parcel))
            return SearchResultsApiEmbeds(place)
        }

        override fun newArray(size: Int): Array<SearchResultsApiEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
