/*
 * Describes a policy: its title, current version, optional effective date and links. Moshi builds
 * it from JSON, and it can be passed between Android components as a Parcelable. The parcel holds
 * its fields in one fixed order. The nested links are written inline and rebuilt through
 * PolicyLinks.CREATOR.
 */
package com.fensanix.features.terms.api

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Policy(
    @Json(name = "title") var title: String = "",
    @Json(name = "currentVersion") var currentVersion: String = "",
    @Json(name = "effectiveFrom") var effectiveFrom: String? = null,
    @Json(name = "_links") var links: PolicyLinks = PolicyLinks()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields must be written in the same order that Creator.createFromParcel reads them back, or
     * every field after the first mismatch is read wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(currentVersion)
        parcel.writeString(effectiveFrom)
        // The links are written inline with no class header, so they can only be read back by
        // calling PolicyLinks.CREATOR directly.
        links.writeToParcel(parcel, 0)
    }

    class Creator : Parcelable.Creator<Policy> {

        /**
         * The first two readString results are forced non-null, so a parcel that holds null for
         * the title or currentVersion throws here.
         */
        override fun createFromParcel(parcel: Parcel): Policy {
            return Policy(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                PolicyLinks.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Policy?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Policy> = Creator()
    }
}
