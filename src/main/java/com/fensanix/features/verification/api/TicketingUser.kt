/*
 * Models a user resource whose only state is its `_links` object; the two getters read link
 * targets out of it, and parceling is handed entirely to TicketingUserLinks, so this class writes
 * no bytes of its own.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Top level object for Ticketing User
 */
@JsonClass(generateAdapter = true)
class TicketingUser(@Json(name = "_links") var links: TicketingUserLinks = TicketingUserLinks()) : Parcelable {

    /**
     * Null when the server sent no image:current link, since the href is read through a nullable
     * Link.
     */
    val currentImage: String?
        get() = links.currentImage?.href

    val verifications: String?
        get() = links.verificationsLink?.href

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        links.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TicketingUser> {
            override fun createFromParcel(parcel: Parcel) =
                TicketingUser(TicketingUserLinks.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int) = arrayOfNulls<TicketingUser>(size)
        }
    }
}
