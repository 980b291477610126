/*
 * Wraps the plans from a JSON object's "plan:plan" array as an Embeds subclass and flattens them
 * into an Android parcel. writeToParcel stores the plan count and then each plan in order. CREATOR
 * reads the count and rebuilds that many plans in the same order, so the two must stay in step.
 */
package com.fensanix.features.journeyplanner.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Embeds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PlanResponseEmbeds (

    @Json(name = "plan:plan")
    var plans: ArrayList<Plan> = ArrayList()

): Embeds() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(plans.size)
        for (plan in plans) {
            plan.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PlanResponseEmbeds> {
        override fun createFromParcel(parcel: Parcel): PlanResponseEmbeds {
            val planCount = parcel.readInt()
            val plans = ArrayList<Plan>(planCount)
            for (i in 1..planCount) {
                plans.add(Plan.CREATOR.createFromParcel(parcel))
            }
            return PlanResponseEmbeds(plans)
        }

        override fun newArray(size: Int): Array<PlanResponseEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}
