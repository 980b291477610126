/*
 * Wraps the GoogleMap of a SupportMapFragment. connect waits for the map, styles it for the light
 * or dark theme, stores it and then calls the caller's callback. When the map finishes loading,
 * onMapLoaded turns off buildings and indoor maps and turns on the my-location layer if location
 * permission is held. map() returns null unless the fragment was attached when the map became
 * ready.
 */
package com.fensanix.framework.util.helper

import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.content.res.Resources
import android.util.Log
import com.fensanix.framework.R
import com.fensanix.framework.util.T
import com.fensanix.framework.util.gps.GpsUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions

class MapHelper : GoogleMap.OnMapLoadedCallback {

    private var map: GoogleMap? = null
    var loaded: Boolean = false

    private lateinit var mapFragment: SupportMapFragment

    /**
     * Connect
     *
     * @param fragment SupportMapFragment
     * @param connected Function1<GoogleMap, Unit>
     */
    fun connect(
        fragment: SupportMapFragment,
        connected: (GoogleMap) -> Unit
    ) {
        mapFragment = fragment
        fragment.getMapAsync {
            loaded = true
            // Runs before connected, so the map is already styled and stored when the caller's
            // callback fires, as long as the fragment had an activity.
            onMapReady(it)
            connected(it)
        }
    }

    fun disconnect() {
        // TODO: Implement
    }

    fun map(): GoogleMap? {
        return map
    }

    fun map(callback: (GoogleMap) -> Unit) {
        // Uses the stored map at once, otherwise asks the fragment again; if connect never ran,
        // the callback is not called.
        if (map != null) {
            loaded = true
            callback(map!!)
        } else if (this::mapFragment.isInitialized) {
            mapFragment.getMapAsync {
                loaded = true
                callback(it)
            }
        }
    }

    private fun onMapReady(googleMap: GoogleMap) {
        // When the fragment has no activity, no style is set and the map is not stored.
        if (mapFragment.activity != null) {
            try {
                // Detect dark theme
                val isDarkTheme = when (mapFragment.resources.configuration.uiMode and UI_MODE_NIGHT_MASK) {
                    UI_MODE_NIGHT_YES -> true
                    else -> false
                }

                // Set style
                val context = mapFragment.requireActivity()
                val style = isDarkTheme.T(R.raw.dark_map) ?: R.raw.style_json
                val success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        context,
                        style
                    )
                )

                if (!success) {
                    Log.e("Google map", "Style parsing failed.")
                }
            } catch (e: Resources.NotFoundException) {
                Log.e("Google map", "Can't find style.", e)
            }

            // Listen for map load
            googleMap.setOnMapLoadedCallback(this)
            // Set map
            this.map = googleMap
        }
    }

    override fun onMapLoaded() {
        map?.apply {
            loaded = true
            isBuildingsEnabled = false
            setIndoorEnabled(false)

            // Qualified so the call goes through the helper's permission check rather than the
            // GoogleMap setter of the same name.
            this@MapHelper.setMyLocationEnabled(true)
        }
    }

    fun setMyLocationEnabled(enable: Boolean) {
        map?.apply {
            // The my-location layer needs location permission, so it changes only while the
            // fragment is attached and permission is held; a SecurityException leaves it as it
            // was.
            if (mapFragment.activity != null
                && GpsUtils.hasLocationPermission(mapFragment.requireActivity())
            ) {
                try {
                    isMyLocationEnabled = enable
                } catch (exception: SecurityException) {

                }
            }
        }
    }
}
