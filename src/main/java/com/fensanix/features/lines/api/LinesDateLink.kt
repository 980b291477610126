/*
 * Models a dated link, a Link with href, title and description plus an optional LocalDate, that
 * can be read from JSON and passed through Android parcels. LocalDateParceler handles the date in
 * both directions.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.framework.util.parceler.LocalDateParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.LocalDate

@JsonClass(generateAdapter = true)
class LinesDateLink(
        @Json(name = "href") override var href: String,
        @Json(name = "title") override var title: String? = "",
        @Json(name = "description") override var description: String? = "",
        @field:Json(name = "date") var date: LocalDate?
): Link(href, title, description), Parcelable {

    //region Implementation of Parcelable
    private constructor(parcel: Parcel): this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            LocalDateParceler.create(parcel)
    )

    /**
     * Fields are written href, title, description, then date, the same order the private
     * constructor reads them; changing one side without the other misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.let {
        it.writeString(href)
        it.writeString(title)
        it.writeString(description)
        with(LocalDateParceler) { date.write(it, flags) }
    }
    //endregion

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<LinesDateLink> {
            override fun createFromParcel(parcel: Parcel): LinesDateLink = LinesDateLink(parcel)
            override fun newArray(size: Int): Array<LinesDateLink?> = arrayOfNulls(size)
        }
    }
}
