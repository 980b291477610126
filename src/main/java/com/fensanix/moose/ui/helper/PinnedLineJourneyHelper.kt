package com.fensanix.moose.ui.helper

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.util.Base64

import com.fensanix.features.linejourney.api.PinnedLineJourney

/**
 * Stores the line journeys the user has pinned with a destination alert. Each journey is kept
 * under its journey link, as its parcelled form in Base64, so the geofences, the explore banner
 * and the journey screen all read the same list.
 */
class PinnedLineJourneyHelper(context: Context) {

    companion object {
        private const val PREFERENCES_FILE = "pinned_journeys_preferences"
    }

    private val preferences: SharedPreferences =
        context.getSharedPreferences("com.wearebase.moose.mooseui.$PREFERENCES_FILE", Context.MODE_PRIVATE)

    /**
     * Every pinned journey; an entry that cannot be read back is skipped.
     */
    val allJourneys: List<PinnedLineJourney>
        get() = preferences.all.values.mapNotNull { (it as? String)?.let(::decode) }

    fun isSaved(journeyLink: String): Boolean = preferences.contains(journeyLink)

    fun getJourney(journeyLink: String): PinnedLineJourney? =
        preferences.getString(journeyLink, null)?.let(::decode)

    /**
     * Replaces any journey already pinned under the same link. A null journey is ignored.
     */
    fun addJourney(journey: PinnedLineJourney?) {
        journey ?: return
        preferences.edit().putString(journey.journeyLink, encode(journey)).apply()
    }

    fun removeJourney(journeyLink: String) {
        preferences.edit().remove(journeyLink).apply()
    }

    private fun encode(journey: PinnedLineJourney): String {
        val parcel = Parcel.obtain()
        try {
            journey.writeToParcel(parcel, 0)
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)
        } finally {
            parcel.recycle()
        }
    }

    private fun decode(value: String): PinnedLineJourney? {
        val parcel = Parcel.obtain()
        return try {
            val bytes = Base64.decode(value, Base64.NO_WRAP)
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            PinnedLineJourney.CREATOR.createFromParcel(parcel)
        } catch (e: Exception) {
            null
        } finally {
            parcel.recycle()
        }
    }
}
