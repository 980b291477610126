/*
 * Holds a ticket's action links and verification requirements, mapped from JSON keys by Moshi's
 * generated adapter and passed between Android components as a Parcelable. The href getters expose
 * each link's address, and writeToParcel and CREATOR must keep one field order.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Link
import com.fensanix.features.verification.api.VerificationRequirement
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserTicketLinks(
        @Json(name = "activate") var activateLink: Link = Link(""),
        @Json(name = "verification:requirement") var verificationRequirements: ArrayList<VerificationRequirement> = arrayListOf(),
        @Json(name = "image:verified") var imageLink: Link = Link(""),
        @Json(name = "convertToVoucher") var convertToVoucherLink: Link = Link(""),
) : Parcelable {
    fun getConvertToVoucherLink_2() = convertToVoucherLink.href

    fun getActivateLink_2() = activateLink.href

    fun getVerifiedImageLink() = imageLink.href

    override fun describeContents() = 0

    /**
     * Order is activateLink, requirement count, each requirement, imageLink, convertToVoucherLink;
     * createFromParcel reads in this order, so adding a field means changing both. The count
     * prefix lets an empty list round-trip as a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(activateLink, flags)
        parcel.writeInt(verificationRequirements.size)
        verificationRequirements.forEach {
            // Requirements are written by their own writeToParcel without a class name, so the
            // reader must call VerificationRequirement.CREATOR directly rather than
            // readParcelable.
            it.writeToParcel(parcel, 0)
        }
        parcel.writeParcelable(imageLink, flags)
        parcel.writeParcelable(convertToVoucherLink, flags)
    }

    companion object CREATOR : Parcelable.Creator<UserTicketLinks> {
        override fun createFromParcel(parcel: Parcel): UserTicketLinks {
            // The !! throws if the parcel holds a null Link at this position.
            val activateLink = parcel.readParcelable<Link>(UserTicketLinks::class.java.classLoader)!!
            val verificationRequirements = parcel.readInt().let { size ->
                ArrayList<VerificationRequirement>(size).apply {
                    repeat(size) {
                        add(VerificationRequirement.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val imageLink = parcel.readParcelable<Link>(UserTicketLinks::class.java.classLoader)!!
            val convertToVoucher = parcel.readParcelable<Link>(UserTicketLinks::class.java.classLoader)!!
            return UserTicketLinks(activateLink, verificationRequirements, imageLink, convertToVoucher)
        }

        override fun newArray(size: Int): Array<UserTicketLinks?> = arrayOfNulls(size)
    }

}
