/*
 * A purchased ticket that Moshi decodes from JSON, that is keyed by id for object storage and that
 * converts to and from a Parcel. Most read-only properties pass through to the links and embeds
 * objects. Status is worked out from expiry and activationDate against the current clock, so it
 * can change between calls. writeToParcel and CREATOR must keep the same field order.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.framework.util.parceler.DateTimeParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.dizitart.no2.objects.Id
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
open class UserTicket(
    @Json(name = "id") @Id var id: String,
    @Json(name = "expiry") var expiry: DateTime,
    @Json(name = "activationDate") var activationDate: DateTime?,
    @Json(name = "purchaseDate") var purchaseDate: DateTime,
    @Json(name = "purchasePrice") var purchasePrice: Int,
    @Json(name = "originalQuantity") var originalQuantity: Int,
    @Json(name = "remainingQuantity") var remainingQuantity: Int,
    @Json(name = "passengers") var passengers: String? = null,
    @Json(name = "_links") var links: UserTicketLinks = UserTicketLinks(),
    @Json(name = "_embedded") var embeds: UserTicketEmbeds = UserTicketEmbeds()
) : Parcelable {
    val topup
        get() = embeds.getTopup()

    /**
     * Compared with the current time on every read.
     */
    val isExpired: Boolean
        get() = expiry.isBeforeNow

    /**
     * Needs both an activation date and an expiry still in the future.
     */
    val isActivated: Boolean
        get() = activationDate != null && expiry.isAfterNow

    val activateLink
        get() = links.activateLink.href

    val convertToVoucherLink
        get() = links.convertToVoucherLink.href

    val verifiedImageLink
        get() = links.getVerifiedImageLink()

    val passengerClasses
        get() = embeds.passengerClasses

    val activateScheduleDescription
        get() = embeds.activateScheduleDescription

    val coverage
        get() = embeds.coverage

    val verificationRequirements
        get() = links.verificationRequirements

    val wordsOfTheDay
        get() = embeds.wordsOfTheDay

    /**
     * Checks run in order: an expired ticket is EXPIRED even if it was activated. A ticket with an
     * activation date and a future expiry is ACTIVE. Anything else is INACTIVE, including an
     * expiry exactly equal to now, where neither isBeforeNow nor isAfterNow is true.
     */
    val statusForTicket
        get() = when {
            isExpired -> TicketStatus.EXPIRED
            isActivated -> TicketStatus.ACTIVE
            else -> TicketStatus.INACTIVE
        }

    /**
     * Returns the first word, in list order, whose start is already past and whose end is still
     * ahead. It is null when wordsOfTheDay is null or no window covers the current moment.
     */
    val currentWord
        get() = wordsOfTheDay?.filter { it.start.isBeforeNow && it.end.isAfterNow }?.getOrNull(0)

    /**
     * Only barcodes whose provider is "ticketer" or "init" come through; any other provider yields
     * null.
     */
    val barcode
        get() = embeds.barcode
            ?.takeIf { it.provider == "ticketer" || it.provider == "init" }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            // expiry and purchaseDate are written as Serializable, while activationDate, the one
            // nullable date, goes through DateTimeParceler; DateTimeParceler.create reads it back
            // at the same position.
            writeSerializable(expiry)
            with(DateTimeParceler) { activationDate.write(parcel, flags) }
            writeSerializable(purchaseDate)
            writeInt(purchasePrice)
            writeInt(originalQuantity)
            writeInt(remainingQuantity)
            writeString(passengers)
            // links and embeds are non-null, so they are written with no presence flag, and
            // CREATOR reads both unconditionally.
            links.writeToParcel(this, 0)
            embeds.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserTicket> {
            // Arguments are read in the same order writeToParcel wrote them. The id is asserted
            // non-null because it was written from a non-null field.
            override fun createFromParcel(parcel: Parcel) = UserTicket(
                parcel.readString()!!,
                parcel.readSerializable() as DateTime,
                DateTimeParceler.create(parcel),
                parcel.readSerializable() as DateTime,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                UserTicketLinks.CREATOR.createFromParcel(parcel) as UserTicketLinks,
                UserTicketEmbeds.CREATOR.createFromParcel(parcel) as UserTicketEmbeds
            )
            override fun newArray(size: Int): Array<UserTicket?> = arrayOfNulls(size)
        }
    }
}
