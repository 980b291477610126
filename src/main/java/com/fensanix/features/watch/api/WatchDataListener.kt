/*
 * Converts watch data between typed values and broadcast Intents. Each entry pairs an action
 * string with intent(), which packs a value under fixed extra keys, and data(), which reads those
 * keys back. A receiver registers intentFilter() for an action, then uses fromAction() to find the
 * entry before calling data().
 */
package com.fensanix.features.watch.api

import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import com.fensanix.api.StopVisit
import com.fensanix.api.model.Link
import com.google.android.gms.maps.model.LatLng

enum class WatchDataListener(val action: String) {
    ERROR("moose.error") {
        override fun intent(data: Any): Intent {
            return Intent(action).also {
                it.putExtra("message", data as String)
            }
        }

        override fun data(intent: Intent): String {
            return intent.getStringExtra("message")!!
        }

    },
    FAV_STOPS("moose.fav_stops") {
        override fun intent(data: Any): Intent {
            return Intent(action).also {
                it.putExtra("fav_stops", data as ArrayList<Link>)
            }
        }

        override fun data(intent: Intent): ArrayList<Link> {
            val stops = arrayListOf<Link>()
            // A missing extra gives an empty list rather than null, and the !! only runs once the
            // key is known to exist.
            if (intent.hasExtra("fav_stops"))
                stops.addAll(intent.getParcelableArrayListExtra("fav_stops")!!)
            return stops
        }
    },
    NEARBY_STOPS("moose.nearby_stops") {
        override fun intent(data: Any): Intent {
            return Intent(action).also {
                // Data that is not an array leaves an Intent with only the action. Otherwise index
                // 0 is the stop list, or an empty list if it is not an ArrayList. Index 1 must be
                // a LatLng or the cast throws.
                if (data !is Array<*>) return@also
                it.putExtra("nearby_stops", data[0] as? ArrayList<*> ?: arrayListOf<Any>())
                it.putExtra("user_location", data[1] as LatLng)
            }
        }

        override fun data(intent: Intent): Array<out Any?> {
            val stops = arrayListOf<Parcelable>()
            if (intent.hasExtra("nearby_stops"))
                stops.addAll(intent.getParcelableArrayListExtra("nearby_stops")!!)
            // The location is null when the extra is absent.
            return arrayOf(stops, intent.getParcelableExtra<Parcelable>("user_location"))
        }
    },
    STOP_DEPARTURES("moose.stop_departures") {
        override fun intent(data: Any): Intent {
            return Intent(action).also {
                it.putExtra("stop_visits", data as ArrayList<StopVisit>)
            }
        }

        override fun data(intent: Intent): ArrayList<StopVisit>? {
            val visits = arrayListOf<StopVisit>()
            if (intent.hasExtra("stop_visits"))
                visits.addAll(intent.getParcelableArrayListExtra("stop_visits")!!)
            return visits
        }
    };

    fun intentFilter() = IntentFilter(action)

    abstract fun intent(data: Any): Intent

    abstract fun data(intent: Intent): Any?

    companion object {
        @JvmStatic
        fun fromAction(action: String): WatchDataListener {
            // Throws NoSuchElementException when no entry has this action.
            return values().first { it.action == action }
        }
    }
}
