/*
 * Keeps a journey as one URL string and exposes its labels and coordinates as properties that read
 * and rewrite that string's query. The init block rebuilds the query with only origin_label,
 * destination_label, destination and origin. Getters parse href each time and setters rebuild it
 * through setQuery, so href is the only state. Parcelling stores just href, and the rebuilt object
 * runs init again.
 */
package com.fensanix.features.journeyplanner.api

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.google.android.gms.maps.model.LatLng

class SavedJourney(
    var href: String = ""
) : Parcelable {

    init {
        var uri = Uri.parse(href)

        // Drop the query and keep only the known journey parameters
        val questionMarkPosition = href.indexOfFirst { it == '?' }
        // Without a '?', href is kept unchanged. removeRange also cuts anything after the query;
        // for example, a?origin=1,2&x=y becomes a, with only origin carried back and x dropped.
        if (questionMarkPosition > -1) {
            val qPos = href.indexOfFirst { it == '?' }
            uri = Uri.parse(href.removeRange(qPos, href.length))

            uri = setQuery(uri,"origin_label",Uri.parse(href).getQueryParameter("origin_label"))
            uri = setQuery(uri,"destination_label",Uri.parse(href).getQueryParameter("destination_label"))
            uri = setQuery(uri,"destination",Uri.parse(href).getQueryParameter("destination"))
            uri = setQuery(uri,"origin",Uri.parse(href).getQueryParameter("origin"))
            href = uri.toString()
        }
    }
    var fromName: String
        get() {
            val uri = Uri.parse(href)
            return uri.getQueryParameter("origin_label") ?: ""
        }
        set(value) {
            val uri = Uri.parse(href)
            href = setQuery(uri, "origin_label", value).toString()
        }
    var toName: String
        get() {
            val uri = Uri.parse(href)
            return uri.getQueryParameter("destination_label") ?: ""
        }
        set(value) {
            val uri = Uri.parse(href)

            href = setQuery(uri, "destination_label", value).toString()

        }
    var destination: LatLng?
        get() {
            val uri = Uri.parse(href)
            // A missing parameter yields 0,0, so this returns LatLng(0.0, 0.0) and never null; a
            // value with no comma or with non-numeric parts throws.
            val latLngStr = uri.getQueryParameter("destination") ?: "0,0"
            val latLngPoints = latLngStr.split(",")
            return LatLng(latLngPoints[0].toDouble(), latLngPoints[1].toDouble())
        }
        set(value) {
            val uri = Uri.parse(href)

            // A null value removes the parameter through setQuery.
            href = setQuery(uri, "destination", value?.let { "${it.latitude},${it.longitude}" }).toString()
        }

    var origin: LatLng?
        get() {
            val uri = Uri.parse(href)
            val latLngStr = uri.getQueryParameter("origin") ?: "0,0"
            val latLngPoints = latLngStr.split(",")
            return LatLng(latLngPoints[0].toDouble(), latLngPoints[1].toDouble())
        }
        set(value) {
            val uri = Uri.parse(href)

            href = setQuery(uri, "origin", value?.let { "${it.latitude},${it.longitude}" }).toString()
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * This is a member extension, so it is callable only within SavedJourney's scope; init
     * normalizes the href it receives.
     */
    fun Link.asSavedJourney(): SavedJourney {
        return SavedJourney(this.href)
    }

    private fun setQuery(uri: Uri, paramName: String, paramValue: String?): Uri {
        // The map is sorted so the rebuilt query lists its names alphabetically; getQueryParameter
        // keeps only the first value of a repeated name.
        val params : MutableMap<String, String?> = sortedMapOf()
        uri.queryParameterNames.forEach {
            params[it] = uri.getQueryParameter(it)
        }
        params.remove(paramName)
        // A null or blank value leaves the parameter removed rather than writing it empty.
        if(!paramValue.isNullOrBlank())
            params[paramName] = paramValue

        val tmp = uri.buildUpon()
            .clearQuery()

        params
            .toSortedMap()
            .forEach { (key, value) ->
                tmp.appendQueryParameter(key, value)
            }
        return tmp.build()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedJourney> = object : Parcelable.Creator<SavedJourney> {
            override fun createFromParcel(parcel: Parcel): SavedJourney {
                // The non-null assertion throws if the parcel yields null here.
                return SavedJourney(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SavedJourney?> {
                return arrayOfNulls(size)
            }
        }
    }

}
