/*
 * Holds a word with its start and end times, which can be read from JSON and passed between
 * Android components as a Parcelable.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
class Word(
    @Json(name = "start")
    var start: DateTime,
    @Json(name = "end")
    var end: DateTime,
    @Json(name = "word")
    var word: String
) : Parcelable {

    override fun describeContents() = 
            0

    /**
     * Writes start, end, then word, and createFromParcel reads them in that same order, so the two
     * methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(start)
        dest.writeSerializable(end)
        dest.writeString(word)
    }

    class Creator : Parcelable.Creator<Word> {

        override fun createFromParcel(source: Parcel) =
            Word(source.readSerializable() as DateTime,
                    source.readSerializable() as DateTime,
                    source.readString())

        override fun newArray(size: Int) =
            arrayOfNulls<Word>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Word> = Creator()
    }
}
