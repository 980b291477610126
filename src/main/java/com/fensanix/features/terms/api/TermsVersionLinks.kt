/*
 * Holds the self link and the optional accept link of a terms version, and is marked for Moshi
 * adapter generation. It writes both links to an Android Parcel and reads them back through
 * CREATOR.
 */
package com.fensanix.features.terms.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TermsVersionLinks(@field:Json(name = "self") var self: Link = Link(""),
    @field:Json(name = "accept") var acceptLink: Link? = null) :
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads in this same order, self then acceptLink, so the two methods must
        // stay in step.
        parcel.writeParcelable(self, flags)
        parcel.writeParcelable(acceptLink, flags)
    }

    class Creator : Parcelable.Creator<TermsVersionLinks> {
        override fun createFromParcel(parcel: Parcel) = TermsVersionLinks(
            parcel.readParcelable<Link>(TermsVersionLinks::class.java.classLoader)!!,
            parcel.readParcelable(TermsVersionLinks::class.java.classLoader))

        override fun newArray(size: Int) = arrayOfNulls<TermsVersionLinks>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TermsVersionLinks> = Creator()
    }
}
