package com.fensanix.features.watch.api.helper

import android.content.Context
import android.os.Bundle
import com.fensanix.api.Stop
import com.fensanix.api.StopVisit
import com.fensanix.api.model.Link
import com.fensanix.features.watch.api.WatchRequest
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList

object WatchDataHelper {

    /**
     * Sent as a message, not a data item, with UTF-8 bytes.
     */
    @JvmStatic fun sendError(context: Context, message: String = context.getString(R.string.generic_unknown_error)) {
        val helper = WatchConnectionHelper(context)
        helper.sendRequestMessage(WatchRequest.REQUEST_ERROR, message.toByteArray())
    }

    @JvmStatic fun sendProximityAlert(context: Context) {
        val helper = WatchConnectionHelper(context)
        helper.sendRequestMessage(WatchRequest.REQUEST_PROXIMITY_ALERT)
    }

    @JvmStatic fun syncFavouriteStops(context: Context, stops: ArrayList<Link>) {
        val helper = WatchConnectionHelper(context)
        // If this error message also fails, nothing reports it.
        val failCallback = {
            sendError(context, context.getString(R.string.fav_stops_error))
        }
        // The stops go under "list" as before; the nonce makes each reply a new data item, so the
        // watch hears it even when the favourites are unchanged.
        val bundle = Bundle().apply {
            putParcelableArrayList("list", stops)
            putLong("_nonce", System.currentTimeMillis())
        }
        helper.sendResponseData(WatchRequest.RESPONSE_FAV_STOPS, "fav_stops", bundle, failCallback)
    }

    @JvmStatic fun sendNearbyStops(context: Context, stops: ArrayList<Stop>, location: LatLng) {
        val helper = WatchConnectionHelper(context)
        // "list" is the key the ArrayList branch of sendResponseData also uses, so the watch reads
        // the same shape plus user_location. The nonce makes each reply a new data item, as above.
        val bundle = Bundle().apply {
            putParcelableArrayList("list", stops)
            putParcelable("user_location", location)
            putLong("_nonce", System.currentTimeMillis())
        }

        val failCallback = {
            sendError(context, context.getString(R.string.nearby_stops_error))
        }

        helper.sendResponseData(WatchRequest.RESPONSE_NEARBY_STOPS, "nearby_stops", bundle, failCallback)
    }

    @JvmStatic fun sendStopVisits(context: Context, visits: ArrayList<StopVisit>) {
        val helper = WatchConnectionHelper(context)
        // Stamps every visit with the current time before it is parcelled and sent.
        for (sv in visits) {
            sv._nonce = System.currentTimeMillis()
        }

        val failCallback = {
            sendError(context, context.getString(R.string.stop_visits_error))
        }
        helper.sendResponseData(WatchRequest.RESPONSE_DEPARTURES, "stop_visits", visits, failCallback)
    }

    @JvmStatic fun sendStop(context: Context, stop: Stop) {
        val helper = WatchConnectionHelper(context)
        stop._nonce = System.currentTimeMillis()

        // Uses the generic default message, unlike the other senders.
        val failCallback = {
            sendError(context)
        }
        helper.sendResponseData(WatchRequest.RESPONSE_STOP, "stop", stop, failCallback)
    }
}
