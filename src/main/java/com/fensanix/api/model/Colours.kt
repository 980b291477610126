/*
 * Holds a set of colour strings that Moshi reads from JSON and that Android passes between
 * components as a Parcelable. writeToParcel and CREATOR must keep the same field order, because
 * the parcel stores the four strings by position only.
 */
package com.fensanix.api.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Colours(
    @field:Json(name = "background") open var background: String? = null,
    @field:Json(name = "foreground") open var foreground: String? = null,
    @field:Json(name = "background_secondary") open var secondaryBackground: String? = null,
    @field:Json(name = "foreground_secondary") open var secondaryForeground: String? = null
) : Parcelable {

    /**
     * Both mandatory background / foreground
     */
    fun isNotEmpty(): Boolean {
        // Secondary colours are ignored. For example, background "#000000" with foreground " "
        // gives false, because blank counts as empty.
        return !background.isNullOrBlank() && !foreground.isNullOrBlank()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(background)
        parcel.writeString(foreground)
        parcel.writeString(secondaryBackground)
        parcel.writeString(secondaryForeground)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Colours> = object : Parcelable.Creator<Colours> {

            override fun createFromParcel(parcel: Parcel): Colours {
                // Reads in the order writeToParcel wrote: background, foreground, then the two
                // secondary values; a null written by writeString comes back as null.
                return Colours(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Colours?> {
                return arrayOfNulls(size)
            }
        }
    }
}
