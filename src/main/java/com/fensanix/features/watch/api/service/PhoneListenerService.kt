/*
 * Handles traffic from the Wearable data layer: messages are dispatched by path and changed data
 * items by URI, both through WatchRequest. An error message is rebroadcast as text, and a
 * proximity alert becomes a notification. Each data item carries a Bundle stored under a per-type
 * key in its DataMap. The Bundle is unpacked with the right class loader and its contents are
 * rebroadcast through WatchDataListener intents, except a single stop, which opens
 * StopDeparturesWearableActivity. No state is kept between events, and the event buffer is
 * released only after every item has been handled.
 */
package com.fensanix.features.watch.api.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fensanix.api.Stop
import com.fensanix.api.StopVisit
import com.fensanix.api.model.Link
import com.fensanix.features.watch.api.WatchDataListener
import com.fensanix.features.watch.api.WatchRequest
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity
import com.fensanix.features.watch.utils.DataMapParcelableUtils
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import java.util.ArrayList

//Listens for Wear messages and data changes and forwards them as broadcasts or activity launches
class PhoneListenerService : WearableListenerService() {

    override fun onMessageReceived(message: MessageEvent) {
        // Only the error and proximity-alert requests act on messages; any other WatchRequest
        // value falls to the empty else branch and is dropped.
        when (WatchRequest.fromPath(message.path)) {
            // Kotlin's String(ByteArray) decodes the payload as UTF-8.
            WatchRequest.REQUEST_ERROR -> sendBroadcast(
                WatchDataListener.ERROR.intent(String(message.data))
            )
            WatchRequest.REQUEST_PROXIMITY_ALERT -> {
                // on API 26 and above, we must register proper channel before showing notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Checking first means the channel is created only once; its id must stay
                    // equal to the id passed to the builder below.
                    if (notificationManager.getNotificationChannel("geofencing") == null) notificationManager.createNotificationChannel(NotificationChannel("geofencing", "Proximity service", NotificationManager.IMPORTANCE_DEFAULT))
                }
                val notification: Notification = NotificationCompat.Builder(this, "geofencing")
                    .setVibrate(longArrayOf(0L, 500L, 50L, 300L)) //vibration pattern for the proximity alert
                    .setContentTitle(getString(R.string.notification_title_destination))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .build()

                NotificationManagerCompat.from(this).apply {
                    // cancelAll clears every notification this app has posted, not just earlier
                    // alerts, so at most one alert with id 0 remains visible.
                    cancelAll()
                    notify(0, notification)
                }
            }
            else -> {}
        }
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        dataEvents.forEach {
            when (WatchRequest.fromUri(it.dataItem.uri)) {
                // With ?.let, nothing is broadcast when no Bundle comes back for the key.
                WatchRequest.RESPONSE_FAV_STOPS ->
                    DataMapParcelableUtils.getParcelable(DataMapItem.fromDataItem(it.dataItem).dataMap, "fav_stops", Bundle.CREATOR)?.let { bundle ->
                        bundle.classLoader = Link::class.java.classLoader
                        // The class loader set just above lets the Bundle unmarshal Link objects
                        // from the "list" entry.
                        val links = bundle.getParcelableArrayList<Link>("list") as ArrayList<Link>
                        sendBroadcast(WatchDataListener.FAV_STOPS.intent(links))
                    }
                WatchRequest.RESPONSE_DEPARTURES ->
                    DataMapParcelableUtils.getParcelable(DataMapItem.fromDataItem(it.dataItem).dataMap, "stop_visits", Bundle.CREATOR)?.let { bundle ->
                        bundle.classLoader = StopVisit::class.java.classLoader
                        // The same pattern as favourites, using the StopVisit class loader and the
                        // "stop_visits" key.
                        val visits = bundle.getParcelableArrayList<StopVisit>("list") as ArrayList<StopVisit>
                        sendBroadcast(WatchDataListener.STOP_DEPARTURES.intent(visits))
                    }
                WatchRequest.RESPONSE_STOP ->
                    DataMapParcelableUtils.getParcelable(DataMapItem.fromDataItem(it.dataItem).dataMap, "stop", Bundle.CREATOR)?.let { bundle ->
                        bundle.classLoader = Stop::class.java.classLoader
                        // The item is read as a plain Parcelable and then cast, so a value of any
                        // other type fails here.
                        val stop = bundle.getParcelable<Parcelable>("item") as Stop
                        startActivity(Intent(this, StopDeparturesWearableActivity::class.java).apply {
                            // The cast to Parcelable selects the Parcelable overload of putExtra.
                            putExtra("stop", stop as Parcelable)
                            // A Service context has no task of its own, so NEW_TASK is needed to
                            // start an activity from here.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    }
                // Unlike the other branches, this one always broadcasts. Stops and userLoc stay
                // null when the bundle is absent.
                WatchRequest.RESPONSE_NEARBY_STOPS -> {
                    val bundle = DataMapParcelableUtils.getParcelable(DataMapItem.fromDataItem(it.dataItem).dataMap, "nearby_stops", Bundle.CREATOR)
                    var stops: ArrayList<Stop>? = null
                    var userLoc: LatLng? = null
                    if (bundle != null) {
                        bundle.classLoader = Stop::class.java.classLoader
                        stops = bundle.getParcelableArrayList<Stop>("list") as ArrayList<Stop>
                        // The receiver gets a two-element array with stops at index 0 and the
                        // location at index 1, so this order must match on the receiving side.
                        userLoc = bundle.getParcelable<LatLng>("user_location")
                    }
                    // broadcast is sent even when no data was received
                    sendBroadcast(WatchDataListener.NEARBY_STOPS.intent(arrayOf<Any?>(stops, userLoc)))
                }
                else -> {}
            }
        }

        //call must be done to prevent memory leaks!
        dataEvents.release()
    }
}
