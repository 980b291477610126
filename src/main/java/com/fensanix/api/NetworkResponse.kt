/*
 * Holds the "_links" section of a response, defaulting to an empty NetworkLinks(), and carries it
 * through an Android Parcel by delegating both writing and reading to NetworkLinks.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model of network response
 */
@JsonClass(generateAdapter = true)
class NetworkResponse(
        @Json(name = "_links")
        var links: NetworkLinks = NetworkLinks()
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes no data of its own, so CREATOR must read back exactly what NetworkLinks wrote.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        links.writeToParcel(this, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkResponse> = object: Parcelable.Creator<NetworkResponse> {
            override fun createFromParcel(source: Parcel): NetworkResponse = source.run {
                NetworkResponse(
                    NetworkLinks.CREATOR.createFromParcel(this)
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<NetworkResponse>(size)
        }
    }
}
