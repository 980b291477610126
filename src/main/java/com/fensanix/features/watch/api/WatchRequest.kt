/*
 * Lists the paths of messages and data items exchanged with the watch, and maps an incoming path
 * back to its entry.
 */
package com.fensanix.features.watch.api

import android.net.Uri

enum class WatchRequest(val path: String) {

    REQUEST_FAV_STOPS("/moose/request/favourite_stops"),
    RESPONSE_FAV_STOPS("/moose/response/favourite_stops"),
    RESPONSE_STOP("/moose/response/stop"),
    REQUEST_DEPARTURES("/moose/request/departures"),
    RESPONSE_DEPARTURES("/moose/response/departures"),
    REQUEST_NEARBY_STOPS("/moose/request/nearby_stops"),
    RESPONSE_NEARBY_STOPS("/moose/response/nearby_stops"),
    REQUEST_PROXIMITY_ALERT("/moose/request/proximity_notification"),
    REQUEST_ERROR("/moose/request/error");

    companion object {
        @JvmStatic
        fun fromUri(uri: Uri): WatchRequest {
            // The !! throws when the Uri has no path.
            return fromPath(uri.path!!)
        }

        // Matches the first entry whose path ends with the given path
        @JvmStatic
        fun fromPath(path: String): WatchRequest {
            // Matching is by suffix, so "nearby_stops" fits both nearby entries and
            // REQUEST_NEARBY_STOPS wins as the earlier one. No match throws
            // NoSuchElementException.
            return values().first { it.path.endsWith(path) }
        }
    }
}
