/*
 * Wraps a list of VerificationRequirement items that arrive in JSON under the key
 * "verification:requirement". In a parcel the list is stored as a count followed by each
 * requirement in order, and it is read back the same way.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VerificationRequirementsApiEmbeds @JvmOverloads constructor(
    @Json(name = "verification:requirement") var requirements: ArrayList<VerificationRequirement> = arrayListOf()
) : Embeds() {
    /**
     * Reads the count, then exactly that many requirements via VerificationRequirement.CREATOR,
     * which mirrors writeToParcel. A count of zero gives an empty list.
     */
    private constructor(parcel: Parcel) : this(
            arrayListOf<VerificationRequirement>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(VerificationRequirement.CREATOR.createFromParcel(parcel))
                }
            }) {
    }

    /**
     * Each requirement is written with flags 0, not with the flags passed in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(requirements.size)
        requirements.forEach { requirement ->
            requirement.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<VerificationRequirementsApiEmbeds> {
        override fun createFromParcel(parcel: Parcel): VerificationRequirementsApiEmbeds {
            return VerificationRequirementsApiEmbeds(parcel)
        }

        override fun newArray(size: Int): Array<VerificationRequirementsApiEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
