/*
 * Holds the embedded parts of a user ticket. These are top-ups, words of the day, passenger
 * classes, an activation schedule, coverage and an optional barcode. Moshi annotations map the
 * JSON keys, including colon-separated ones such as "passenger:class", onto these properties. For
 * Android Parcel transport, the Parcel constructor must read values in exactly the order
 * writeToParcel writes them: each list as a count and then its elements, followed by schedule,
 * coverage and barcode. If one side changes without the other, every later read is misaligned.
 */
package com.fensanix.features.tickets.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.coverage.api.Coverage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserTicketEmbeds(

    @Json(name = "topup")
    var topups: ArrayList<Topup> = ArrayList(),

    @Json(name = "word")
    var wordsOfTheDay: ArrayList<Word> = ArrayList(),

    @Json(name = "passenger:class")
    var passengerClasses: ArrayList<PassengerClass> = ArrayList(),

    @Json(name = "activate:schedule")
    var activateSchedule: UserTicketActivateSchedule = UserTicketActivateSchedule(),

    @Json(name = "coverage")
    var coverage: Coverage = Coverage(),

    @Json(name = "barcode")
    var barcode: UserTicketBarcode? = null

) : Parcelable {

    /**
     * Each list is rebuilt by reading an element count and then creating that many elements
     * through the element type's CREATOR. For example, a count of 2 consumes two Topup records
     * before the word count is read.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<Topup>().apply {
            val topupIndex = parcel.readInt()
            repeat(topupIndex) { add(Topup.CREATOR.createFromParcel(parcel)) }
        },
        arrayListOf<Word>().apply {
            val wordIndex = parcel.readInt()
            repeat(wordIndex) { add(Word.CREATOR.createFromParcel(parcel)) }
        },
        arrayListOf<PassengerClass>().apply {
            val passengerClassIndex = parcel.readInt()
            repeat(passengerClassIndex) { add(PassengerClass.CREATOR.createFromParcel(parcel)) }
        },
        UserTicketActivateSchedule.CREATOR.createFromParcel(parcel),
        Coverage.CREATOR.createFromParcel(parcel),
        parcel.readParcelable(UserTicketEmbeds::class.java.classLoader))

    /**
     * List elements, schedule and coverage are written inline with flags 0, so no class name is
     * stored for them. Only barcode goes through writeParcelable, which also lets it be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(topups.size)
            topups.forEach { it.writeToParcel(this, 0) }
            writeInt(wordsOfTheDay.size)
            wordsOfTheDay.forEach { it.writeToParcel(this, 0) }
            writeInt(passengerClasses.size)
            passengerClasses.forEach { it.writeToParcel(this, 0) }
            activateSchedule.writeToParcel(this, 0)
            coverage.writeToParcel(this, 0)
            writeParcelable(barcode, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Throws IndexOutOfBoundsException when topups is empty, which is its default when the JSON
     * has no "topup" key.
     */
    fun getTopup(): Topup {
        return topups[0]
    }

    val activateScheduleDescription: String?
        get() = activateSchedule.description

    class Creator : Parcelable.Creator<UserTicketEmbeds> {
        override fun createFromParcel(parcel: Parcel): UserTicketEmbeds {
            return UserTicketEmbeds(parcel)
        }

        override fun newArray(size: Int): Array<UserTicketEmbeds?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserTicketEmbeds> = Creator()
    }
}
