/*
 * Shows a list of locations loaded from an href, which comes from the intent extras or from saved
 * state. loadFromApi switches to the loading state and calls shapesHelper.getShapes with three
 * callbacks. Each callback locks on the activity, acts only while isReady() holds, and updates
 * views on the UI thread. A successful load stores the GeoJSON and populateUi adds one row per
 * Feature. Failures fill the error view, whose retry button calls loadFromApi again with the same
 * href.
 */
package com.fensanix.features.verification.ui.activity

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.fensanix.api.helper.ShapeHelper
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.puffin.R
import com.fensanix.puffin.di.PuffinConstants
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import javax.inject.Inject
import net.callumtaylor.geojson.Feature
import net.callumtaylor.geojson.FeatureCollection
import net.callumtaylor.geojson.GeoJsonObject
import net.callumtaylor.geojson.Point

class VerificationLocationsActivity : BaseActivity() {

    /**
     * Lazy, so the delegate is created on first use, after the activity object exists.
     */
    internal val viewStateDelegate: ViewStateDelegate by lazy {
        ViewStateDelegate(this)
    }

    @Inject
    lateinit var shapesHelper: ShapeHelper

    private var location: GeoJsonObject? = null
    /**
     * Set to true only by a successful load and reset to false by each retry button.
     */
    private var locationLoaded = false

    companion object {

        const val EXTRA_HREF = "href"
    }

    /**
     * Stays empty until onCreate reads the href from a bundle; onSaveInstanceState writes it back
     * under EXTRA_HREF.
     */
    private var locationHref = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before loadFromApi, because shapesHelper is a lateinit field that is
        // used there.
        puffinComponent().verificationComponent().inject(this)
        setContentView(R.layout.activity_verification_locations)
        displayUp = true

        // View states: 4 = loading, 1 = content, 2 = error
        viewStateDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf(findViewById<View>(R.id.progress_bar)))
        // For the normal state, the query checks whether at least one location row has been added
        // to the container.
        viewStateDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(findViewById<View>(R.id.list_container))) {
            findViewById<LinearLayout>(R.id.locations_container).childCount > 0
        }
        viewStateDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, arrayListOf(findViewById<View>(R.id.error_state)))

        // Saved state takes priority over the intent, so a recreated activity uses the href it
        // saved earlier.
        val state = savedInstanceState ?: intent.extras
        if(state != null && !locationLoaded){
            // A missing or empty href means no request is made.
            if(state.getString(EXTRA_HREF)?.isNotEmpty() == true){
                locationHref = state.getString(EXTRA_HREF, "")
                loadFromApi()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(EXTRA_HREF, locationHref)
    }

    fun loadFromApi(){
        viewStateDelegate.state = ViewStateDelegate.STATE_LOADING

        // The second callback handles an error with a server response, and the trailing lambda
        // handles the generic network failure.
        shapesHelper.getShapes(locationHref, { locationFeature ->
            synchronized(this){
                // Callbacks that arrive when isReady() is false are dropped, and views are only
                // touched on the UI thread.
                if(isReady()){
                    runOnUiThread {
                        locationLoaded = true
                        location = locationFeature
                        populateUi()
                    }
                }
            }
        }, { error, code ->
            synchronized(this){
                if(isReady()){
                    runOnUiThread {
                        viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
                        findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text =
                            error?.error ?: getString(R.string.generic_unknown_error)
                        findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener {
                            locationLoaded = false
                            loadFromApi()
                        }
                    }
                }
            }
        }) {
            synchronized(this){
                if(isReady()){
                    runOnUiThread {
                        viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
                        findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text =
                            getString(R.string.generic_network_error)
                        findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener {
                            locationLoaded = false
                            loadFromApi()
                        }
                    }
                }
            }
        }
    }

    fun populateUi(){
        val container = findViewById<LinearLayout>(R.id.locations_container)
        // Clearing the container first keeps rows from piling up when a retry loads the data
        // again.
        container.removeAllViews()

        // Inflates one row for a Feature, and any missing property is shown as an empty string.
        val addLocation: (Feature) -> Unit = { featureObject ->
            val view = container.inflate(R.layout.list_verification_location)
            val name = featureObject.properties?.get("name")?.toString() ?: ""
            view.findViewById<TextView>(R.id.location_name).text = name
            view.findViewById<TextView>(R.id.location_address).text = featureObject.properties?.get("address")?.toString() ?: ""
            val description = featureObject.properties?.get("description")?.toString() ?: ""
            view.findViewById<TextView>(R.id.location_description).text = description
            view.findViewById<TextView>(R.id.location_description).visibility = description.isNotBlank().asVisibility()
            view.findViewById<Button>(R.id.location_get_me_here).setOnClickListener {
                val geometry = featureObject.geometry
                // Only Point geometry gives coordinates, so for other geometry types the button
                // does nothing.
                if(geometry is Point){
                    // The empty provider name is fine here, because the Location only carries the
                    // latitude and longitude.
                    val location = Location("")
                    location.latitude = geometry.coordinates.latitude
                    location.longitude = geometry.coordinates.longitude

                    PuffinTracker.tappedGetMeHere(this)
                    PuffinConstants.directUserToLocation.invoke(name, location)
                }
            }
            container.addView(view)
        }

        if(location != null){
            val locationResponse = location
            // A FeatureCollection with three features gives three rows, a single Feature gives
            // one, and any other GeoJSON type gives none.
            if(locationResponse is FeatureCollection){
                for(feature in locationResponse.features)
                    addLocation(feature)
            }else if(locationResponse is Feature){
                addLocation(locationResponse)
            }
        }

        // Runs after the rows are added, so a state chosen from the container's child count sees
        // the new rows.
        viewStateDelegate.setState()
    }

    override fun onResume() {
        super.onResume()
        PuffinTracker.currentPage(this)
    }
}
