/*
 * Models a transit stop that Moshi reads from and writes to JSON, and that Android can pass
 * between components as a Parcelable. writeToParcel and the nested Creator must handle the same
 * fields in the same order. The nested links are written inline between atcoCode and location. The
 * lines, visitsHref and vehiclesHref accessors read through to the links object, and href also
 * reads through to it when _href is empty.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable

import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.toLink
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class Stop(
        @Json(name = "commonName")
        var commonName: String = "",
        @Json(name = "localityName")
        var localityName: String? = null,
        @Json(name = "stopType")
        var stopType: String = "",
        @Json(name = "indicator")
        var indicator: String? = null,
        @Json(name = "bearing")
        var bearing: Bearing = Bearing.NotSet,
        @Json(name = "atcoCode")
        var atcoCode: String = "",
        @Json(name = "_links")
        var links: StopLinks = StopLinks(),
        @Json(name = "location")
        var location: Point? = null,
        @Json(name = "href")
        var _href: String = "",

        var _nonce: Long = 0L
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commonName)
        parcel.writeString(localityName)
        parcel.writeString(stopType)
        parcel.writeString(indicator)
        parcel.writeString(bearing.name)
        parcel.writeString(atcoCode)
        // Written inline rather than with writeParcelable, so no class name comes before it, and
        // createFromParcel must call StopLinks.CREATOR directly at this same point.
        links.writeToParcel(parcel, 0)
        parcel.writeSerializable(location)
        parcel.writeString(_href)
        parcel.writeLong(_nonce)
    }

    class Creator : Parcelable.Creator<Stop> {
        override fun newArray(size: Int): Array<Stop?> {
            return kotlin.arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): Stop {
            val commonName = parcel.readString()
            val localityName = parcel.readString()
            val stopType = parcel.readString()
            val indicator = parcel.readString()
            // Bearing is stored as its constant's name, and valueOf throws if the read name
            // matches no constant.
            val bearing = Bearing.valueOf(parcel.readString()!!)
            val atcoCode = parcel.readString()
            val links = StopLinks.CREATOR.createFromParcel(parcel)
            val location = parcel.readSerializable() as Point?
            val href = parcel.readString()
            val nonce = parcel.readLong()
            // These non-null assertions hold because writeToParcel only writes these fields from
            // non-null properties. A parcel written in a different field order would break them.
            return Stop(commonName!!, localityName, stopType!!, indicator, bearing, atcoCode!!, links, location, href!!, nonce)
        }
    }

    // Falls back to the self link when no explicit href was supplied
    var href: String
        get() {
            if (_href.isNotEmpty()) {
                return _href
            }
            return links.self.href
        }
        set(value) {
            // The setter replaces links.self but leaves _href as it was, so when _href is
            // non-empty the getter still returns _href after a set.
            links.self = value.toLink()
        }

    /**
     * Returns the very list held by links, not a copy, so a change made through either one shows
     * in both.
     */
    val lines: ArrayList<Line>
        get() = links.lines

    val visitsHref: String? get() = links.visits?.href
    val vehiclesHref: String? get() = links.vehicles?.href

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
