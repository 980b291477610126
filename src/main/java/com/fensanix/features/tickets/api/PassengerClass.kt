/*
 * PassengerClass carries an id, a quantity and a name, mapped to JSON keys of the same names and
 * flattened into a Parcel; createFromParcel rebuilds it by reading the fields back in exactly the
 * order writeToParcel writes them.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PassengerClass(@Json(name = "id") var id: String,
                         @Json(name = "quantity") var quantity: Int = 0,
                         @Json(name = "name") var name: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, quantity, name must stay in step with the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(quantity)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PassengerClass> {
        override fun createFromParcel(parcel: Parcel): PassengerClass {
            return PassengerClass(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PassengerClass>(size)
    }
}
