package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Links
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LinesApiLinks(
        @Json(name = "future")
        var future: LinesDateLink? = null,
        @Json(name = "past")
        var past: LinesDateLink? = null
): Links() {

    //region Parcelable Implementation
    private constructor(parcel: Parcel): this(
            if (parcel.readInt() != 0) LinesDateLink.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) LinesDateLink.CREATOR.createFromParcel(parcel) else null
    ) {
        self = parcel.readParcelable(LinesApiLinks::class.java.classLoader)!!
    }

    /**
     * Each link is preceded by a 1/0 presence flag, future first and then past, and the inherited
     * self link follows. The private constructor reads them in this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (future) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                // The nested link is always written with flags 0, whatever flags this call
                // received.
                future!!.writeToParcel(dest, 0)
            }
        }
        when (past) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                past!!.writeToParcel(dest, 0)
            }
        }
        super.writeToParcel(dest, flags)
    }
    //endregion

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<LinesApiLinks>{
            override fun createFromParcel(parcel: Parcel): LinesApiLinks = LinesApiLinks(parcel)
            override fun newArray(size: Int): Array<LinesApiLinks?> = arrayOfNulls(size)
        }
    }
}
