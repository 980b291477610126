/*
 * Answers requests from a paired watch, each identified by the message path, and sends every
 * result or error back through WatchDataHelper. Until the terms are accepted, every request gets
 * an error instead. Favourite stops come straight from stored preferences. Nearby stops need a
 * one-off GPS fix raced against a timeout, then a bounding-box stop query whose results are sorted
 * by distance and trimmed. Departures use the stop id carried in the message payload.
 */
package com.fensanix.features.watch.api.service

import android.os.Handler
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.model.Link
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.terms.api.preference.TermsPreference
import com.fensanix.features.watch.api.WatchRequest
import com.fensanix.features.watch.api.helper.WatchDataHelper
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.helper.GpsHelper
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import javax.inject.Inject
import kotlin.math.min

class WatchListenerService : WearableListenerService() {
    @Inject
    lateinit var stopsHelper: StopsHelper

    @Inject
    lateinit var termsPreferences: TermsPreference

    @Inject
    lateinit var favouritePreferences: FavouritesPreferences

    val gpsHelper = GpsHelper()

    override fun onCreate() {
        super.onCreate()
        // Must run before any message is handled, because the lateinit helpers used in
        // onMessageReceived are only set here.
        mooseComponent().watchComponent().inject(this)
    }

    override fun onMessageReceived(message: MessageEvent) {
        if (!termsPreferences.accepted) {
            WatchDataHelper.sendError(this,
                "You must first accept the app's terms"
            )
            return
        }

        // Paths that map to no known request fall into the empty else branch, so the watch gets no
        // reply at all.
        when (WatchRequest.fromPath(message.path)) {
            WatchRequest.REQUEST_FAV_STOPS -> {
                val stops: ArrayList<Link> = favouritePreferences.retrieve().stops
                WatchDataHelper.syncFavouriteStops(this, stops)
            }
            WatchRequest.REQUEST_NEARBY_STOPS -> {
                val status = gpsHelper.getStatus(this)
                // Only statuses 0 and 1 allow a location lookup
                if (
                    status != 0 &&
                    status != 1
                ) {
                    WatchDataHelper.sendError(this, getString(R.string.location_permission_error))
                    return
                }

                // If no location arrives within 15 seconds, this disconnects the GPS and reports a
                // timeout; the location callback cancels it first, so only one of the two paths
                // replies.
                val runnable = Runnable {
                    gpsHelper.disconnect()
                    WatchDataHelper.sendError(this, "Timed out getting location")
                }
                val handler = Handler()
                handler.postDelayed(runnable, 15_000)

                gpsHelper.connect(this, true) { location, hasChanged ->
                    handler.removeCallbacks(runnable)
                    gpsHelper.disconnect()

                    // Bounding box around the current location
                    val topLeft = "${(location.latitude + LATITUDE_BOUNDS)},${(location.longitude - LONGITUDE_BOUNDS)}"
                    val bottomRight = "${(location.latitude - LATITUDE_BOUNDS)},${(location.longitude + LONGITUDE_BOUNDS)}"

                    stopsHelper.getStops(null, topLeft, bottomRight,
                        {
                            val originalStops = it.embeds?.stops ?: ArrayList()

                            // Sorting is nearest first; a stop without a location is compared as
                            // if it sat at 0,0.
                            if (originalStops.size > 1) {
                                originalStops.sortWith(
                                    { a, b ->
                                        val aLatLng = a.location?.latLng ?: LatLng(0.0, 0.0)
                                        val bLatLng = b.location?.latLng ?: LatLng(0.0, 0.0)
                                        compareValues(
                                            location.distanceTo(aLatLng),
                                            location.distanceTo(bLatLng)
                                        )
                                    }
                                )
                            }

                            // Keeps at most MAX_NEARBY_STOPS of the nearest stops, so 35 results
                            // become the first 20 and 5 results stay 5. It wraps the subList in a
                            // new ArrayList because subList is only a view of the original list.
                            WatchDataHelper.sendNearbyStops(this, ArrayList(originalStops.subList(0, min(MAX_NEARBY_STOPS, originalStops.size))), location)
                        },
                        { _, _ ->
                            WatchDataHelper.sendError(this, getString(R.string.nearby_stops_error))
                        },
                        {
                            WatchDataHelper.sendError(this, getString(R.string.network_error))
                        }
                    )
                }
            }
            WatchRequest.REQUEST_DEPARTURES -> {
                // The payload is the stop id as UTF-8 text, inserted unchanged into the relative
                // visits path.
                val stopId = String(message.data, Charsets.UTF_8)
                stopsHelper.getStopVisits("network/stops/$stopId/visits",
                    {
                        // A response without embedded visits sends an empty list rather than an
                        // error.
                        val visits = it.embeds?.visits ?: ArrayList()
                        WatchDataHelper.sendStopVisits(this, visits)
                    },
                    { _, _ ->
                        WatchDataHelper.sendError(this, getString(R.string.stop_visits_error))
                    },
                    {
                        WatchDataHelper.sendError(this, getString(R.string.network_error))
                    }
                )
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Half-widths of the search box in degrees, so the box spans 0.021 degrees in each
         * direction.
         */
        private const val LATITUDE_BOUNDS = 0.0105
        private const val LONGITUDE_BOUNDS = 0.0105

        private const val MAX_NEARBY_STOPS = 20
    }
}
