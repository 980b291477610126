/*
 * Parcelable base for HAL embedded content that writes only a presence flag of 1. createFromParcel
 * returns null when it reads 0, and otherwise returns a new, empty Embeds.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable

open class Embeds : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Embeds> {
        override fun createFromParcel(parcel: Parcel): Embeds? = if (parcel.readInt() == 0) null
        else Embeds()

        override fun newArray(size: Int): Array<Embeds?> {
            return arrayOfNulls(size)
        }
    }
}
