/*
 * Wraps a Joda LocalDate taken from the value key of a JSON object and parcels it by Java
 * serialization.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.LocalDate

@JsonClass(generateAdapter = true)
class WhatsOnLocalDate(@Json(name = "value")var localDate: LocalDate): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Relies on LocalDate being Serializable; createFromParcel casts the object it reads back,
        // so both sides must agree on the type.
        parcel.writeSerializable(localDate)
    }

    class Creator : Parcelable.Creator<WhatsOnLocalDate> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            WhatsOnLocalDate(readSerializable() as LocalDate)
        }
        override fun newArray(size: Int) = arrayOfNulls<WhatsOnLocalDate?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsOnLocalDate> = Creator()
    }
}
