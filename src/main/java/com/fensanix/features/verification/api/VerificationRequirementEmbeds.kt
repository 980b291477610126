/*
 * Holds the workflows embedded in a verification requirement and parcels them as a count followed
 * by each workflow in list order.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VerificationRequirementEmbeds(
    @field:Json(name = "verification:workflow") var workflows: ArrayList<VerificationWorkflow> = arrayListOf()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first so createFromParcel knows how many workflows follow; for example,
        // two workflows write 2 and then both bodies.
        parcel.writeInt(this.workflows.size)
        this.workflows.forEach {
            it.writeToParcel(parcel, 0)
        }
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<VerificationRequirementEmbeds> = object : Parcelable.Creator<VerificationRequirementEmbeds> {
            override fun createFromParcel(parcel: Parcel): VerificationRequirementEmbeds {
                return VerificationRequirementEmbeds(ArrayList<VerificationWorkflow>().apply {
                    // A count of zero adds nothing, which yields an empty list.
                    repeat(parcel.readInt()) {
                        add(VerificationWorkflow.CREATOR.createFromParcel(parcel))
                    }
                })
            }

            override fun newArray(size: Int): Array<VerificationRequirementEmbeds?> {
                return arrayOfNulls(size)
            }
        }
    }
}
