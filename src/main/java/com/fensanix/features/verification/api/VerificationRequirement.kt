/*
 * Holds one verification requirement read from JSON through a Moshi-generated adapter, and lets it
 * travel inside an Android Parcel. writeToParcel writes the nine constructor fields in constructor
 * order, and CREATOR reads them back in that same order. The links and embeds objects are written
 * and read through their own parcel code.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.framework.util.toLink
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.FeatureCollection

@JsonClass(generateAdapter = true)
class VerificationRequirement(
    @field:Json(name = "id") var id: String,
    @field:Json(name = "description") @Deprecated("Use [summary]") var description: String = "",
    @field:Json(name = "type") var type: String,
    @field:Json(name = "summary") var summary: String? = null,
    @field:Json(name = "locations") var locations: FeatureCollection? = null,
    @field:Json(name = "title") var title: String? = null,
    @field:Json(name = "_links") var links: VerificationRequirementLinks = VerificationRequirementLinks(),
    @field:Json(name = "_embedded") var embeds: VerificationRequirementEmbeds = VerificationRequirementEmbeds(),
    @field:Json(name = "href") var _href: String = ""
) : Parcelable {

    var href: String
        get() {
            // The raw "href" field wins whenever it is non-empty, otherwise the self link's href
            // is used. The setter changes only links.self, so while _href is non-empty the getter
            // keeps returning _href.
            return if (_href.isNotEmpty()) {
                return _href
            } else {
                links.self.href
            }
        }
        set(value) {
            links.self = value.toLink()
        }

    /**
     * A null summary falls back to the deprecated description; an empty summary is returned as it
     * is.
     */
    val summaryStr: String get() = summary ?: description

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.description)
        parcel.writeString(this.type)
        parcel.writeString(this.summary)
        parcel.writeSerializable(this.locations)
        parcel.writeString(this.title)
        // Links and embeds are written inline with no null marker. createFromParcel reads them
        // with their CREATORs at this same position, so any change in order here must be mirrored
        // there.
        this.links.writeToParcel(parcel, 0)
        this.embeds.writeToParcel(parcel, 0)
        parcel.writeString(this._href)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerificationRequirement> = object : Parcelable.Creator<VerificationRequirement> {
            override fun createFromParcel(parcel: Parcel): VerificationRequirement {
                // id, description, type and _href are read with !! because writeToParcel always
                // writes them from non-null properties. A null in any of those slots throws a
                // NullPointerException.
                return VerificationRequirement(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readSerializable() as FeatureCollection?,
                    parcel.readString(),
                    VerificationRequirementLinks.CREATOR.createFromParcel(parcel),
                    VerificationRequirementEmbeds.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<VerificationRequirement?> {
                return arrayOfNulls(size)
            }
        }
    }
}
