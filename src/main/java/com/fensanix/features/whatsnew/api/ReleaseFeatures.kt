/*
 * Groups release notes into six optional lists and parcels them one after another in a fixed
 * order: moose, user, puffin, events, watch, additional. Each list is written as a presence flag,
 * then a count, then each note in its own encoding. Creator reads the same sequence back, so
 * reordering or skipping a field on either side shifts every later read. A null list and an empty
 * list stay distinct through a round trip.
 */
package com.fensanix.features.whatsnew.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReleaseFeatures(@field:Json(name = "moose")
                      var moose: ArrayList<ReleaseNote>? = null,
                      @field:Json(name = "user")
                      var user: ArrayList<ReleaseNote>? = null,
                      @field:Json(name = "puffin")
                      var puffin: ArrayList<ReleaseNote>? = null,
                      @field:Json(name = "events")
                      var events: ArrayList<ReleaseNote>? = null,
                      @field:Json(name = "watch")
                      var watch: ArrayList<ReleaseNote>? = null,
                      @field:Json(name = "additional")
                      var additional: ArrayList<ReleaseNote>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel,
                               flags: Int) {
        // Layout example: a list of two notes writes 1, 2, note, note; an empty list writes 1, 0;
        // null writes a single 0.
        if (moose != null) {
            parcel.writeInt(1)
            parcel.writeInt(moose!!.size)
            for (note in moose!!) {
                // Each note writes its own fields with flags 0; ReleaseNote's reader must consume
                // exactly these bytes for the next list to line up.
                note.writeToParcel(parcel,
                        0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Second list, with the same flag, count and notes layout as the first.
        if (user != null) {
            parcel.writeInt(1)
            parcel.writeInt(user!!.size)
            for (note in user!!) {
                note.writeToParcel(parcel,
                        0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (puffin != null) {
            parcel.writeInt(1)
            parcel.writeInt(puffin!!.size)
            for (note in puffin!!) {
                note.writeToParcel(parcel,
                        0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Fourth list, events, in the same layout.
        if (events != null) {
            parcel.writeInt(1)
            parcel.writeInt(events!!.size)
            for (note in events!!) {
                note.writeToParcel(parcel,
                        0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (watch != null) {
            parcel.writeInt(1)
            parcel.writeInt(watch!!.size)
            for (note in watch!!) {
                note.writeToParcel(parcel,
                        0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Last list, so it ends this object's data in the parcel.
        if (additional != null) {
            parcel.writeInt(1)
            parcel.writeInt(additional!!.size)
            for (note in additional!!) {
                note.writeToParcel(parcel,
                        0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<ReleaseFeatures> {
        /**
         * Reads the six lists in the order writeToParcel wrote them, each into a local that stays
         * null when its flag is 0.
         */
        override fun createFromParcel(`in`: Parcel): ReleaseFeatures {
            var mooseList: ArrayList<ReleaseNote>? = null
            if (`in`.readInt() != 0) {
                val mooseListAmount = `in`.readInt()
                // Sized to the count read just before, so adding the notes needs no resizing.
                mooseList = ArrayList(mooseListAmount)
                var amount = mooseListAmount
                // Counts down from the stored size, reading one note per pass; a count of 0 yields
                // an empty list rather than null.
                while (amount != 0) {
                    // Each call advances the parcel past one note, so the next pass reads the
                    // following one.
                    mooseList.add(ReleaseNote.CREATOR.createFromParcel(`in`) as ReleaseNote)
                    amount--
                }
            }
            var userList: ArrayList<ReleaseNote>? = null
            if (`in`.readInt() != 0) {
                val userListAmount = `in`.readInt()
                userList = ArrayList(userListAmount)
                var amount = userListAmount
                while (amount != 0) {
                    userList.add(ReleaseNote.CREATOR.createFromParcel(`in`) as ReleaseNote)
                    amount--
                }
            }
            var puffinList: ArrayList<ReleaseNote>? = null
            // Third list, puffin, read in the same flag, count, notes pattern.
            if (`in`.readInt() != 0) {
                val puffinListAmount = `in`.readInt()
                puffinList = ArrayList(puffinListAmount)
                var amount = puffinListAmount
                while (amount != 0) {
                    puffinList.add(ReleaseNote.CREATOR.createFromParcel(`in`) as ReleaseNote)
                    amount--
                }
            }
            var eventsList: ArrayList<ReleaseNote>? = null
            if (`in`.readInt() != 0) {
                val eventsListAmount = `in`.readInt()
                eventsList = ArrayList(eventsListAmount)
                var amount = eventsListAmount
                while (amount != 0) {
                    eventsList.add(ReleaseNote.CREATOR.createFromParcel(`in`) as ReleaseNote)
                    amount--
                }
            }
            var watchList: ArrayList<ReleaseNote>? = null
            // Watch list, fifth in the sequence.
            if (`in`.readInt() != 0) {
                val watchListAmount = `in`.readInt()
                watchList = ArrayList(watchListAmount)
                var amount = watchListAmount
                while (amount != 0) {
                    watchList.add(ReleaseNote.CREATOR.createFromParcel(`in`) as ReleaseNote)
                    amount--
                }
            }
            var additionalList: ArrayList<ReleaseNote>? = null
            // Additional list, the last one written.
            if (`in`.readInt() != 0) {
                val additionalListAmount = `in`.readInt()
                additionalList = ArrayList(additionalListAmount)
                var amount = additionalListAmount
                while (amount != 0) {
                    additionalList.add(ReleaseNote.CREATOR.createFromParcel(`in`) as ReleaseNote)
                    amount--
                }
            }
            // Lists are passed positionally, matching the constructor's parameter order.
            return ReleaseFeatures(mooseList,
                    userList,
                    puffinList,
                    eventsList,
                    watchList,
                    additionalList)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<ReleaseFeatures?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static CREATOR field that the parcel framework and PassengerRelease's Creator use to
         * rebuild this class.
         */
        @JvmField val CREATOR: Parcelable.Creator<ReleaseFeatures> = Creator()
    }
}
