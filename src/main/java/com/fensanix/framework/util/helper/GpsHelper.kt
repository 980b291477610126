/*
 * Wraps the fused location client so that one listener, set in connect, receives positions as
 * LatLng. connect stores the context and listener and builds the client. listen sends the cached
 * fix with last set to true, then registers the shared callback object, which sends each later fix
 * with last set to false. The isListening flag is set when updates are requested and cleared by
 * stopListening, and getStatus reads it. connect must run before any method that uses provider,
 * because provider is only assigned there.
 */
package com.fensanix.framework.util.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.fensanix.framework.R
import com.fensanix.framework.util.gps.GpsUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class GpsHelper {
    companion object {
        /**
         * Request code sent with the permission request, so the activity can match the result to
         * it.
         */
        const val REQUEST_PERMISSION = 24

        // State
        const val CONNECTED = 0
        const val DISCONNECTED = 1
        const val DISABLED = 2
        const val PERMISSION = 3
        const val BLOCKED = 4
        const val UNKNOWN = 5

        @Retention(AnnotationRetention.SOURCE)
        annotation class Status
    }

    private var isListening = false

    private var activity: Context? = null
    private lateinit var provider: FusedLocationProviderClient
    private var locationCallback: (currentLocation: LatLng, last: Boolean) -> Unit =
        { _: LatLng, _: Boolean -> }

    private val callback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // Only the first location in a batch is forwarded; a null result or an empty list
            // sends nothing.
            val loc = locationResult?.locations?.firstOrNull()
            loc?.run {
                locationCallback(LatLng(latitude, longitude), false)
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
        }
    }

    /*
     * Methods
     */
    fun connect(
            activity: Context,
            startListening: Boolean = true,
            locationListener: (currentLocation: LatLng, last: Boolean) -> Unit
    ) {
        this.activity = activity
        locationCallback = locationListener
        provider = FusedLocationProviderClient(activity)

        // Updates start here only when permission is already granted; otherwise a later listen
        // call or a successful permissionResult starts them.
        if (GpsUtils.hasLocationPermission(activity) && startListening) {
            listen()
        }
    }

    fun disconnect() {
        stopListening()
    }

    /**
     * Requests location updates and commence listening of location
     */
    fun listen() {
        provider.lastLocation
                .addOnSuccessListener {
                    // The cached location can be null, for example when no fix has been obtained
                    // yet, and then nothing is sent.
                    if (it != null) {
                        locationCallback(LatLng(it.latitude, it.longitude), true)
                    }
                }

        // This runs as soon as the listener is added, not after it fires, so a fresh update may
        // arrive before the cached one.
        listenForUpdates()
    }

    fun stopListening() {
        isListening = false
        provider.removeLocationUpdates(callback)
    }

    @Status
    fun getStatus(context: Context? = activity): Int {
        // Maps the GpsUtils state to a constant; a null context or any state not listed falls
        // through to UNKNOWN. For example, permission granted and GPS on after stopListening gives
        // DISCONNECTED.
        return context?.let {
            when (GpsUtils.getGpsState(it)) {
                GpsUtils.GpsState.PermissionOnGpsOn -> if (isListening) CONNECTED else DISCONNECTED
                GpsUtils.GpsState.PermissionOnGpsOff -> DISABLED
                GpsUtils.GpsState.PermissionOffOpenSettings -> BLOCKED
                GpsUtils.GpsState.PermissionOffCanPrompt -> PERMISSION
                else -> null
            }
        } ?: UNKNOWN
    }

    /**
     * Get last location from the cache
     * @return Location
     */
    fun getLastLocation(): Location? {
        // Reads the task result without waiting for it; the overload below waits through a success
        // listener instead.
        return provider.lastLocation.result
    }

    /**
     * Get last location from the cache and pass it to the callback as LatLng
     */
    fun getLastLocation(callback: (LatLng) -> Unit) {
        provider.lastLocation
                .addOnSuccessListener {
                    if (it != null) {
                        callback(LatLng(it.latitude, it.longitude))
                    }
                }
    }

    private fun listenForUpdates() {
        // Removing the callback first keeps it registered at most once when this runs again from
        // listen or permissionResult.
        provider.removeLocationUpdates(callback)

        // Set state as listening
        isListening = true

        // Create
        val request = LocationRequest.create().apply {
            // Asks for a fix about every 10 seconds, accepts fixes as often as every 5 seconds,
            // and skips fixes that moved less than 5 metres.
            interval = 10000
            fastestInterval = 5000
            smallestDisplacement = 5f
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        provider.requestLocationUpdates(
                request,
                callback,
                Looper.getMainLooper()
        )
    }

    fun requestPermission() {
        // Casts the stored context, so the context given to connect must be an Activity.
        ActivityCompat.requestPermissions(
                activity as Activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_PERMISSION
        )
    }

    fun permissionResult(
            permissions: Array<out String>,
            grantResults: IntArray
    ): Boolean {
        return activity?.let {
            // Decides from the current GPS state of the stored context and starts updates only
            // when permission is granted and GPS is on; otherwise, or before connect, it returns
            // false.
            when (GpsUtils.getGpsState(it)) {
                GpsUtils.GpsState.PermissionOnGpsOn -> {
                    listenForUpdates()
                    true
                }
                else -> false
            }
        } ?: false
    }

    fun showDisabledDialog(activity: Activity) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_notification_alert_gps_off)
                .setPositiveButton(
                        R.string.no_gps_button_settings
                ) { _, _ ->
                    val gpsOptionsIntent = Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
                    activity.startActivity(gpsOptionsIntent)
                }
                .setNegativeButton(R.string.dialog_close, null)
        builder.show()
    }
}
