/*
 * Top-level disruptions response that keeps the "_embedded" section as embeds and can be passed
 * through Android parcels.
 */
package com.fensanix.features.disruptions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DisruptionsResponse(
    @Json(name = "_embedded")
    var embeds: DisruptionsResponseEmbeds = DisruptionsResponseEmbeds()
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The embeds are written inline with no class name or null marker, which is why
        // createFromParcel reads them straight through DisruptionsResponseEmbeds.CREATOR; both
        // sides must stay in step.
        embeds.writeToParcel(parcel, 0)
    }

    class Creator : Parcelable.Creator<DisruptionsResponse> {
        override fun createFromParcel(parcel: Parcel): DisruptionsResponse {
            return DisruptionsResponse(DisruptionsResponseEmbeds.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<DisruptionsResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisruptionsResponse> = Creator()
    }
}
