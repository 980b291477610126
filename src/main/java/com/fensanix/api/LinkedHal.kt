/*
 * Gives HAL resources a typed links object read from the JSON "_links" key, and parcels them
 * through that object alone.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Base class for Hals with Links.
 */
@JsonClass(generateAdapter = true)
open class LinkedHal<L : Links>(
    @Json(name = "_links") override var links: L? = null
) : Hal<Embeds, L>(links = links) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only links is written; createFromParcel reads back exactly this one value.
        parcel.writeParcelable(links, flags)
    }

    class Creator : Parcelable.Creator<LinkedHal<Links>> {
        override fun createFromParcel(parcel: Parcel): LinkedHal<Links> {
            // A null links written above is read back as null.
            return LinkedHal(parcel.readParcelable(LinkedHal::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<LinkedHal<Links>?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkedHal<Links>> = Creator()
    }


}
