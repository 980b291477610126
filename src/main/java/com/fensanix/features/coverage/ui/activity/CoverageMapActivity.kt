/*
 * Shows one Coverage record, taken from the saved state or the intent. If the record has an area
 * link, it draws that area's shapes on a map fetched from the API; otherwise it shows the text
 * description. onCreate injects dependencies and reads the record, then populateUi picks the
 * layout and, for the map case, connects the map and GPS helpers. refreshGpsListener wires the
 * current-location button to the GPS helper and redraws the button from the helper's numeric
 * status. The disabledTracking flag keeps the user's long-press opt-out across later refreshes,
 * and loadShapesFromApi runs once the map is ready and queues itself again from the retry action
 * of its error snackbars.
 */
package com.fensanix.features.coverage.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensanix.api.helper.ShapeHelper
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.MapUtils
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.asColorStateList
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.asPolygonOptions
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.helper.GpsHelper
import com.fensanix.framework.util.helper.MapHelper
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setImageResource
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.zoomTo
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

/**
 * Needs a Coverage parcel under EXTRA_COVERAGE; without one the activity finishes straight away in
 * onCreate.
 */
class CoverageMapActivity : BaseActivity() {

    /**
     * Set by the inject call in onCreate, so it can't be used before that call.
     */
    @Inject
    internal lateinit var shapeHelper: ShapeHelper

    val mapHelper = MapHelper()

    val gpsHelper = GpsHelper()

    /**
     * Set true by a long press and false by a tap. While true, refreshGpsListener connects the GPS
     * helper without listening and updateIconStatus skips listen(), so a resume or permission
     * grant does not restart tracking.
     */
    var disabledTracking = false

    /**
     * Assigned only when a Coverage parcel is found; otherwise the activity finishes instead.
     */
    private lateinit var coverage: Coverage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before populateUi, because the map callback leads to loadShapesFromApi, which
        // uses shapeHelper.
        puffinComponent()
                .coverageComponent()
                .inject(this)

        setContentView(R.layout.activity_coverage_map)
        displayUp = true

        // Saved state is checked before the intent, so after recreation the record written by
        // onSaveInstanceState is used; if neither bundle holds one, the parcelable is null and the
        // activity finishes.
        when (val parcelable = (savedInstanceState ?: intent.extras)
                ?.getParcelable<Coverage>(EXTRA_COVERAGE)) {
            null -> finish()
            else -> {
                coverage = parcelable

                title = coverage.name
                populateUi()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes under the same key onCreate reads, so a recreated activity finds the record in
        // savedInstanceState.
        outState.putParcelable(EXTRA_COVERAGE, coverage)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Only the map layout uses GPS, so the GPS wiring is rebuilt on each resume only when an
        // area link exists.
        if (coverage.links.area != null) {
            refreshGpsListener()
        }
    }

    private fun populateUi() {
        if (coverage.links.area != null) {
            // Reuses a map fragment already attached to map_holder, for example after recreation,
            // and creates one only when none is found, so no second map is added.
            val fragment = (supportFragmentManager.findFragmentById(R.id.map_holder) as? SupportMapFragment)
                    ?: MapUtils.initialiseMapFragment(this, R.id.map_holder)
            findViewById<FrameLayout>(R.id.map_container).setVisible(true)
            findViewById<ConstraintLayout>(R.id.details_container).setVisible(false)

            refreshGpsListener()

            // Shapes load from inside this callback because loadShapesFromApi does nothing when
            // mapHelper.map() returns null.
            mapHelper.connect(fragment) {
                it.uiSettings.isMyLocationButtonEnabled = false
                loadShapesFromApi()
            }

            findViewById<CardView>(R.id.name_container).setVisible(true)
            findViewById<TextView>(R.id.name).text = coverage.name
        } else {
            findViewById<FrameLayout>(R.id.map_container).setVisible(false)
            findViewById<ConstraintLayout>(R.id.details_container).setVisible(true)

            findViewById<TextView>(R.id.description).text = coverage.description
        }
    }

    /**
     * Called from populateUi, onResume and after a permission grant. Each call reconnects
     * gpsHelper and sets both button listeners again, replacing the earlier ones.
     */
    private fun refreshGpsListener() {
        // Resets the button tint to primary first, so an error tint from an earlier else branch
        // doesn't stay. Status 0 also turns on the my-location layer and resumes listening unless
        // the user opted out.
        fun updateIconStatus() {
            findViewById<FloatingActionButton>(R.id.current_location)
                    .backgroundTintList = R.attr.base1_primary.resolveColor(this)
                    .asColorStateList()
            when (gpsHelper.getStatus()) {
                0 -> {
                    findViewById<FloatingActionButton>(R.id.current_location)
                            .setImageResource(
                                    R.drawable.ic_gps,
                                    R.attr.text_base1_primary.resolveColor(this))

                    mapHelper.map { it.isMyLocationEnabled = true }

                    if (!disabledTracking) {
                        gpsHelper.listen()
                    }
                }
                1 -> {
                    findViewById<FloatingActionButton>(R.id.current_location)
                            .setImageResource(
                                    R.drawable.ic_gps,
                                    R.attr.text_base1_primary.resolveColor(this))
                }
                else -> {
                    findViewById<FloatingActionButton>(R.id.current_location)
                            .setImageResource(
                                    R.drawable.ic_gps_off,
                                    R.attr.text_error_primary.resolveColor(this))
                    findViewById<FloatingActionButton>(R.id.current_location)
                            .backgroundTintList = R.attr.error_primary.resolveColor(this)
                            .asColorStateList()
                }
            }
        }

        // The second argument is false while tracking is disabled. Each location update switches
        // the icon to the fixed-GPS one and turns on the my-location layer.
        gpsHelper.connect(this, !disabledTracking) { location, initial ->
            findViewById<FloatingActionButton>(R.id.current_location)
                    .setImageResource(
                            R.drawable.ic_gps_fixed,
                            R.attr.text_base1_primary.resolveColor(this))
            mapHelper.map { it.isMyLocationEnabled = true }
        }

        // A long press acts only in statuses 0 and 1: it hides the location layer, records the
        // opt-out and stops listening. Returning false in other statuses leaves the press
        // unconsumed.
        findViewById<FloatingActionButton>(R.id.current_location)
                .setOnLongClickListener { _ ->
                    when (gpsHelper.getStatus()) {
                        0,
                        1 -> {
                            mapHelper.map { it.isMyLocationEnabled = false }
                            disabledTracking = true
                            gpsHelper.stopListening()
                            Toast.makeText(this, R.string.gps_disabled, Toast.LENGTH_SHORT).show()
                            updateIconStatus()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }

        findViewById<FloatingActionButton>(R.id.current_location)
                .setOnClickListener {
                    // In statuses 0 and 1 a tap clears the opt-out, restarts listening and zooms
                    // to the last known location at level 17. Statuses 2 and 3 send the user to
                    // fix settings or permission, 4 does nothing, and any other value queues an
                    // important error snackbar.
                    when (gpsHelper.getStatus()) {
                        0,
                        1 -> {
                            disabledTracking = false
                            gpsHelper.listen()
                            gpsHelper.getLastLocation { location ->
                                mapHelper.map {
                                    it.isMyLocationEnabled = true
                                    it.zoomTo(location, 17f)
                                }
                            }

                        }
                        // location services are switched off
                        2 -> {
                            gpsHelper.showDisabledDialog(this)
                        }
                        // location permission is missing
                        3 -> {
                            gpsHelper.requestPermission()
                        }
                        4 -> {
                        }
                        else -> {
                            SnackbarUtils.queueSnackbar(
                                    snackbar,
                                    R.string.gps_unknown_error,
                                    style = 2,
                                    important = true)
                        }
                    }
                    // Runs after every tap, whichever branch ran, so the icon follows any status
                    // change.
                    updateIconStatus()
                }
        // Draws the button state as soon as the listeners are attached.
        updateIconStatus()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 24 is handled. When gpsHelper accepts the result, the GPS wiring is
        // rebuilt and the camera moves to the last location.
        when (requestCode) {
            24 -> {
                if (gpsHelper.permissionResult(permissions, grantResults)) {
                    refreshGpsListener()
                    gpsHelper.getLastLocation {
                        // map() can be null if the map hasn't connected yet; the zoom is then
                        // skipped.
                        mapHelper.map()?.zoomTo(it, 17f)
                    }
                }
            }
        }
    }

    /**
     * Fetches GeoJSON for this coverage's area path. Each callback locks on the activity, checks
     * isReady and moves to the UI thread before touching the map or views, whatever thread the
     * helper calls back on.
     */
    fun loadShapesFromApi() {
        mapHelper.map()?.let { map ->
            shapeHelper.getShapes(
                    "/ticketing/coverage/${coverage.id}/area",
                    retrieved = { geoJson ->
                        synchronized(this) {
                            if (isReady()) {
                                runOnUiThread {
                                    val boundaryBuilder = LatLngBounds.Builder()
                                    var hasPoints = false
                                    for (options in geoJson.asPolygonOptions()) {
                                        // Uses the coverage's background colour when set,
                                        // otherwise the theme accent. It is worked out for each
                                        // polygon but comes out the same for all of them.
                                        val colour =
                                                coverage.colors.background?.asColourInt()
                                                        ?: R.attr.accent_primary
                                                        .resolveColor(
                                                                this)

                                        // Each polygon gets a faint fill and a wide white stroke.
                                        // The dashed polyline added below covers the same points
                                        // in full colour and is narrower, so the border shows as a
                                        // coloured dash pattern over a white band.
                                        options
                                                .fillColor(
                                                        colour
                                                                .alpha(40))
                                                .strokeColor(0xFFFFFFFF.toInt())
                                                .strokeWidth(12f)

                                        // Every vertex goes into the bounds builder. hasPoints
                                        // records whether any vertex was seen at all.
                                        for (latLng in options.points) {
                                            boundaryBuilder.include(latLng)
                                            hasPoints = true
                                        }

                                        val temp = PolylineOptions()
                                                .addAll(options.points)
                                                .color(colour)
                                                .width(8f)
                                                .pattern(
                                                        arrayListOf<PatternItem>(
                                                                Gap(12f),
                                                                Dash(24f)))

                                        map.addPolygon(options)
                                        map.addPolyline(temp)
                                    }

                                    // LatLngBounds.Builder.build() throws IllegalStateException
                                    // when nothing was included, so an empty shape set leaves the
                                    // camera where it is.
                                    if (!hasPoints) return@runOnUiThread
                                    val bounds = boundaryBuilder.build()
                                    val neBuilder = LatLngBounds.Builder()
                                    neBuilder.include(bounds.northeast)
                                    neBuilder.include(bounds.southwest)
                                    val newBounds = neBuilder.build()

                                    // Fits the camera to all drawn shapes with 42dp of padding,
                                    // converted to pixels by dip.
                                    map.zoomTo(newBounds, padding = 42.dip(this))
                                }
                            }
                        }
                    },
                    retrieveError = { error, code ->
                        synchronized(this) {
                            if (isReady()) {
                                runOnUiThread {
                                    // Shows the server's error text when the body has one,
                                    // otherwise a generic message. Retry calls loadShapesFromApi
                                    // again.
                                    SnackbarUtils.queueSnackbar(
                                            snackbar,
                                            error?.error
                                                    ?: getString(R.string.generic_unknown_error),
                                            getString(R.string.generic_retry),
                                            { _ -> loadShapesFromApi() },
                                            2)
                                }
                            }
                        }
                    },
                    networkError = {
                        synchronized(this) {
                            if (isReady()) {
                                runOnUiThread {
                                    // A network failure offers the same retry, with a fixed
                                    // network error message.
                                    SnackbarUtils.queueSnackbar(
                                            snackbar,
                                            getString(R.string.generic_network_error),
                                            getString(R.string.generic_retry),
                                            { _ -> loadShapesFromApi() },
                                            2)
                                }
                            }
                        }
                    })
        }
    }

    companion object {
        /**
         * Key used both for the intent extra and for the saved instance state.
         */
        const val EXTRA_COVERAGE = "coverage"
    }

}
