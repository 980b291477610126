/*
 * Holds one version of the terms: its version label, text and links. Moshi reads it from JSON
 * using defaults for missing keys, and it can be passed between Android components as a
 * Parcelable. Creator reads back the two strings and then the inline links, in the same order that
 * writeToParcel writes them.
 */
package com.fensanix.features.terms.api

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TermsVersion(
    @Json(name = "version") var version: String = "",
    @Json(name = "text") var text: String = "",
    @Json(name = "_links") var links: TermsVersionLinks = TermsVersionLinks()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in Creator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        parcel.writeString(text)
        // The links are written inline with no class header, so they must be read back through
        // TermsVersionLinks.CREATOR right after the two strings.
        links.writeToParcel(parcel, 0)
    }

    class Creator : Parcelable.Creator<TermsVersion> {

        /**
         * Both strings are forced non-null, so a parcel that holds null for the version or the
         * text throws here.
         */
        override fun createFromParcel(parcel: Parcel): TermsVersion {
            return TermsVersion(
                parcel.readString()!!,
                parcel.readString()!!,
                TermsVersionLinks.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TermsVersion?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TermsVersion> = Creator()
    }
}
