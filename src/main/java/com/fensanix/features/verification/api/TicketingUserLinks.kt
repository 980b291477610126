/*
 * Holds the three optional hypermedia links of a ticketing user, keyed in JSON by image:current,
 * verifications and verification:requirements, and makes them Parcelable so they can be passed
 * between Android components.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TicketingUserLinks(
        @Json(name = "image:current") var currentImage: Link? = null,
        @Json(name = "verifications") var verificationsLink: Link? = null,
        @Json(name = "verification:requirements") var verificationRequirementsLink: Link? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three links are written in a fixed order, and createFromParcel reads them back in that
     * same order. A null link is written as a null marker and comes back as null, so any of the
     * three may be absent.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currentImage, flags)
        parcel.writeParcelable(verificationsLink, flags)
        parcel.writeParcelable(verificationRequirementsLink, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TicketingUserLinks> {
            override fun createFromParcel(parcel: Parcel) = TicketingUserLinks(
                    parcel.readParcelable(TicketingUserLinks::class.java.classLoader),
                    parcel.readParcelable(TicketingUserLinks::class.java.classLoader),
                    parcel.readParcelable(TicketingUserLinks::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<TicketingUserLinks>(size)
        }
    }
}
