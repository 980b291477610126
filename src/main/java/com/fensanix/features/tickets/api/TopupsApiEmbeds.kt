/*
 * Holds the topups, operator and coverage embedded in an API response, built from JSON through the
 * generated Moshi adapter with defaults for missing keys. It also flattens itself into a Parcel.
 * writeToParcel and createFromParcel must keep one order: topup count, each topup, operator, then
 * a presence flag followed by coverage.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.fensanix.api.Operator
import com.fensanix.features.coverage.api.Coverage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TopupsApiEmbeds(
    @Json(name = "topup")
    var topups: ArrayList<Topup> = arrayListOf(),
    @Json(name = "operator")
    var operator: Operator? = null,
    @Json(name = "coverage")
    var coverage: Coverage? = null
) : Embeds() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(topups.size)
        // Topups are written without a class name, so reading them back relies on
        // Topup.createFromParcel directly rather than readParcelable.
        topups.forEach{topup -> topup.writeToParcel(dest, 0)}
        dest.writeParcelable(operator, flags)
        // A 1 flag precedes a present coverage and a lone 0 stands for null, matching the readInt
        // check in createFromParcel.
        coverage?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
            } ?: dest.writeInt(0)

    }

    companion object CREATOR : Parcelable.Creator<TopupsApiEmbeds> {
        override fun createFromParcel(parcel: Parcel): TopupsApiEmbeds =
            TopupsApiEmbeds(
                ArrayList<Topup>().apply {
                    val count = parcel.readInt()
                    // A count of 0 gives the empty range 1..0, so no topups are read and the list
                    // stays empty.
                    for (i in 1..count) {
                        add(Topup.createFromParcel(parcel))
                    }
                },
                parcel.readParcelable(TopupsApiEmbeds::class.java.classLoader),
                if (parcel.readInt() != 0) Coverage.CREATOR.createFromParcel(parcel) else null

                )

        override fun newArray(size: Int): Array<TopupsApiEmbeds?> = arrayOfNulls(size)
    }
}
