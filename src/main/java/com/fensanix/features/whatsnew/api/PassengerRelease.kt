/*
 * Holds one release entry that Moshi reads from JSON and that can be passed around as a
 * Parcelable. writeToParcel writes the fields in a fixed order and Creator reads them back in the
 * same order. The nested ReleaseFeatures is written and read in between by its own parcel code, so
 * both sides must change together.
 */
package com.fensanix.features.whatsnew.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.LocalDate

@JsonClass(generateAdapter = true)
class PassengerRelease(@field:Json(name = "date")
                       var date: LocalDate = LocalDate.now(),
                       @field:Json(name = "title")
                       var title: String? = null,
                       @field:Json(name = "version")
                       var version: String? = null,
                       @field:Json(name = "name")
                       var name: String? = null,
                       @field:Json(name = "display")
                       var display: Boolean? = null,
                       @field:Json(name = "features")
                       var features: ReleaseFeatures = ReleaseFeatures()) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel,
                               flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeString(title)
        parcel.writeString(version)
        parcel.writeString(name)
        // The nullable flag is written as presence then value: null writes 0, true writes 1 then
        // 1, and false writes 1 then 0.
        if (display != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (display!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        features.writeToParcel(parcel, 0)
    }

    class Creator : Parcelable.Creator<PassengerRelease> {
        override fun createFromParcel(`in`: Parcel): PassengerRelease {
            // Arguments are evaluated left to right, so these reads consume the parcel in the
            // order writeToParcel filled it.
            return PassengerRelease(`in`.readSerializable() as LocalDate,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() != 0 else null,
                    ReleaseFeatures.CREATOR.createFromParcel(`in`))
        }

        override fun newArray(size: Int): Array<PassengerRelease?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field named CREATOR, which the Android parcel framework looks up.
         */
        @JvmField val CREATOR: Parcelable.Creator<PassengerRelease> = Creator()
    }
}
