package com.fensanix.features.lines

import android.os.Parcelable
import com.fensanix.api.Stop
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Waypoint
 * - @param id of the waypoint
 * - @param principle whether this is a principle waypoint
 * @param links object contains the link to the stop and the Stop object
 */
@Parcelize
@JsonClass(generateAdapter = true)
class Waypoint(
    @Json(name = "id")
    var id: String = "",
    @Json(name = "principle")
    var principle: Boolean = false,
    @Json(name = "_links")
    var links: WaypointLinks = WaypointLinks()

    ) : Parcelable {
    fun isPrinciple(): Boolean = principle
    /**
     * This is never null because links and self are non-null. A missing "_links" gives the default
     * WaypointLinks.
     */
    fun getHref(): String = this.links.self.href
    /**
     * This is null when "naptan:stop" is absent.
     */
    fun getStop(): Stop? = this.links.stop
}
