/*
 * Shows a watch list of up to 20 transit stops nearest the user. onCreate registers the loading,
 * list and error views with the view-state delegate, attaches the adapter and either asks for fine
 * location permission or starts location tracking. Each location fix, cached or periodic, stores
 * the position and calls loadFromApi, which queries stopsHelper for a box around it and hands the
 * sorted result to populateStops. Until a first fix arrives the screen stays loading, and failures
 * and empty results both switch to the error state with a reload button.
 */
package com.fensanix.features.watch.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.support.wearable.activity.WearableActivity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import com.fensanix.api.Stop
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.model.Link
import com.fensanix.features.watch.api.helper.WatchConnectionHelper
import com.fensanix.features.watch.ui.adapter.NearbyStopsAdapter
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import javax.inject.Inject

class NearbyStopsWearableActivity : WearableActivity() {

    companion object {
        private const val REQUEST_LOCATION_PERMISSION = 1
    }

    /**
     * Filled by the inject call in onCreate, which must run before loadFromApi uses it.
     */
    @Inject
    lateinit var stopsHelper: StopsHelper

    private val helper by lazy { WatchConnectionHelper(this) }

    private var stopLinks: ArrayList<Link> = arrayListOf()
    private var toLoad: ArrayList<Link> = arrayListOf()
    private var stops: ArrayList<Stop> = arrayListOf()

    private val adapter = NearbyStopsAdapter()

    private val stateDelegate: ViewStateDelegate by lazy { ViewStateDelegate(this) }
    private val requestHandler = Handler()

    private val requestTimeout = Runnable {
        setError("Timed out waiting for response")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mooseComponent().watchComponent().inject(this)
        setContentView(R.layout.wearable_activity_nearby_stops)
        setAmbientEnabled()

        // Each state maps to its own views, so setting stateDelegate.state selects the progress
        // bar, the list, or the error text with its retry button.
        stateDelegate.states.put(ViewStateDelegate.STATE_LOADING, viewState {
            val progress = findViewById<ProgressBar>(R.id.progress)

            views = arrayListOf(progress as View)
        })
        stateDelegate.states.put(ViewStateDelegate.STATE_NORMAL, viewState {
            val recyclerView = findViewById<WearableRecyclerView>(R.id.recycler)
            views = arrayListOf(recyclerView as View)
        })
        stateDelegate.states.put(ViewStateDelegate.STATE_ERROR, viewState {
            val error = findViewById<TextView>(R.id.error)
            val retry = findViewById<Button>(R.id.retry)
            views = arrayListOf(error, retry as View)
        })

        findViewById<WearableRecyclerView>(R.id.recycler).adapter = adapter
        findViewById<WearableRecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)

        // With permission already granted, tracking starts at once; otherwise it starts from
        // onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_LOCATION_PERMISSION
            )
        } else {
            getLocation()
        }
        // No location is known yet, so this only shows the loading state and returns; the real
        // load follows the first fix.
        loadFromApi()
    }

    override fun onResume() {
        super.onResume()
        Tracker.currentPage(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Tracking starts only if the grant went through; on denial nothing else happens and the
        // loading state remains.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation()
        }
    }

    private var userLocation: LatLng? = null

    private fun setUserLocation(value: LatLng) {
        userLocation = value
        loadFromApi()
    }

    private val _locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            setUserLocation(LatLng(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude))
            adapter.location = userLocation
        }
    }

    private val locationProviderClient by lazy { LocationServices.getFusedLocationProviderClient(this) }

    private fun getLocation() {
        // Asks for high-accuracy updates about every 10 seconds, no faster than every 5, and only
        // after the user moves at least 10 metres.
        val locationRequest = LocationRequest().setInterval(10000).setFastestInterval(5000)
            .setSmallestDisplacement(10F)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        locationProviderClient.requestLocationUpdates(locationRequest, _locationCallback, null)

        // The cached last location can give a first fix before periodic updates begin; a null
        // result is ignored.
        locationProviderClient.getLastLocation()
            .addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {

                    if (location != null) {
                        setUserLocation(LatLng(location.latitude, location.longitude))
                        adapter.location = userLocation
                    }
                }
            })
    }

    private fun loadFromApi() {
        // Loading is shown first, so an early return with no location leaves the spinner visible.
        stateDelegate.state = ViewStateDelegate.STATE_LOADING
        val ul = userLocation ?: return
        // Corners of a small box around the user
        val ll = "${(ul.latitude + 0.0105)},${(ul.longitude - 0.0105)}"
        // Both corners are 0.0105 degrees of latitude and longitude from the user, written as
        // "lat,lng"; for a user at 51.5,-0.1, ll is about 51.5105,-0.1105 and tr about
        // 51.4895,-0.0895.
        val tr = "${(ul.latitude - 0.0105)},${(ul.longitude + 0.0105)}"

        stopsHelper.getStops(null, ll, tr, { stopsResponse ->
            val stops = stopsResponse.embeds?.stops ?: arrayListOf()
            // Closest first; stops lacking a location are measured to the point 0,0.
            stops.sortBy { ul.distanceTo(it.location?.latLng ?: LatLng(0.0, 0.0)) }
            // Keeps at most 20: with 35 stops the first 20 are shown, with 7 all 7.
            populateStops(ArrayList(stops.subList(0, 20.coerceAtMost(stops.size))))
        }, { _, _ ->
            setError(getString(R.string.nearby_stops_error))
        }, {
            // The two-argument failure callback shows the stops error text and this no-argument
            // one the network error text; both offer retry.
            setError(getString(R.string.network_error))
        })
    }

    fun populateStops(stops: ArrayList<Stop>) {
        adapter.setStops(stops)
        adapter.location = userLocation
        // An empty result becomes an error screen whose button reads refresh and reloads.
        if (stops.isNotEmpty()) {
            stateDelegate.state = ViewStateDelegate.STATE_NORMAL
        } else {
            stateDelegate.state = ViewStateDelegate.STATE_ERROR
            findViewById<TextView>(R.id.error).setText(R.string.no_stops_available)
            findViewById<Button>(R.id.retry).setText(R.string.refresh)
            findViewById<Button>(R.id.retry).setOnClickListener { loadFromApi() }
        }
    }

    private fun setError(errorStr: String) {
        stateDelegate.state = ViewStateDelegate.STATE_ERROR
        findViewById<TextView>(R.id.error).text = errorStr
        findViewById<Button>(R.id.retry).setText(R.string.generic_retry)
        findViewById<Button>(R.id.retry).setOnClickListener { loadFromApi() }

    }

    override fun onDestroy() {
        super.onDestroy()
        requestHandler.removeCallbacks(requestTimeout)
        // Stops location updates so the callback no longer reloads stops after the activity is
        // gone.
        locationProviderClient.removeLocationUpdates(_locationCallback)
        stateDelegate.disconnect()
    }
}
