/*
 * Drives a journey planner screen: it takes origin and destination from saved-journey arguments,
 * search-screen results, map long presses and device location, and passes each to a view model
 * shared with the host activity. bindUi loads the map and wires every button, and bindVm observes
 * the view model's state through ViewStateObserver. onResume starts location updates and resets
 * the search, and onDestroy disconnects them. Location permission is requested from the fragment
 * itself, and its answer either leads to a zoom on the last known location or shows GpsDialog.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.fragment.app.activityViewModels
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.journeyplanner.ui.activity.SearchActivity
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.MapUtils
import com.fensanix.framework.util.animate
import com.fensanix.framework.util.helper.GpsHelper
import com.fensanix.framework.view.BlockDescendantsFrameLayout
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.dialog.GpsDialog
import com.fensanix.moose.util.MapHelper
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.util.ServicesUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import javax.inject.Inject

class JourneyPlannerFragment : BaseFragment() {

    @Inject
    internal lateinit var mapHelper: MapHelper

    @Inject
    internal lateinit var viewModelFactory: JourneyPlannerViewModel.Factory

    /**
     * Scoped to the host activity, so every fragment of that activity gets the same instance. The
     * factory lambda reads viewModelFactory the first time this property is used, so that first
     * use must come after injection, or the lateinit field throws.
     */
    internal val viewModel: JourneyPlannerViewModel by activityViewModels { StateViewModelFactory(viewModelFactory, this) }

    internal var gpsHelper = GpsHelper()

    override val injector: (android.content.Context) -> Unit = {
        it.mooseComponent().journeyPlannerComponent().inject(this)
    }

    /**
     * A search result is used only when its extras hold a LatLng under EXTRA_LOCATION and a
     * non-null EXTRA_TITLE. A cancelled search with no data, or a result missing either extra,
     * leaves the origin unchanged.
     */
    private val fromSearchResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            activityResult.data?.extras?.let { bundle ->
                (bundle.get("EXTRA_LOCATION") as? LatLng)?.apply {
                    bundle.getString("EXTRA_TITLE")?.let { title ->
                        viewModel.setOrigin(this, title)
                    }
                }
            }
        }

    /**
     * Same checks as fromSearchResult, but the chosen place becomes the destination.
     */
    private val toSearchResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            activityResult.data?.extras?.let { bundle ->
                (bundle.get("EXTRA_LOCATION") as? LatLng)?.apply {
                    bundle.getString("EXTRA_TITLE")?.let { title ->
                        viewModel.setDestination(this, title)
                    }
                }
            }
        }

    override fun bindView() = R.layout.fragment_journey_planner

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so location updates are connected each time the screen comes back
        // to the front, while they are disconnected only in onDestroy.
        connectGpsListener()
        viewModel.resetSearch()
    }

    override fun onDestroy() {
        super.onDestroy()
        gpsHelper.disconnect()
    }

    override fun bindArguments(bundle: Bundle?) {
        val savedJourney = bundle?.get("EXTRA_SAVED_JOURNEY") as? SavedJourney
        savedJourney?.let { journey ->
            // set "from" if not "my location"
            if (journey.fromName != getString(R.string.my_location)) {
                // This return leaves bindArguments, not just the let block. A saved journey with
                // no origin therefore also skips the destination and the widget tracking below.
                val from = journey.origin ?: return
                viewModel.setOrigin(from, journey.fromName)
            }
            // set "to" if not "my location"
            if (journey.toName != getString(R.string.my_location)) {
                // Likewise, a missing destination returns before the widget tracking.
                val to = journey.destination ?: return
                viewModel.setDestination(to, journey.toName)
            }
            // check for bundle value for analytics, journey has been requested from widget
            if (bundle?.getBoolean("EXTRA_WIDGET_LAUNCH", false) == true) {
                MooseTracker.tappedFavouriteJourneyWidget(requireContext(), journey)
            }
        }
    }

    override fun bindUi() {
        // setup google map
        val supportFragment = MapUtils.initialiseMapFragment(this, R.id.map)
        // The map is loaded only when servicesConnected returns true. The buttons below are wired
        // either way.
        if (ServicesUtils.servicesConnected(requireContext(), requireActivity(), null, supportFragment.view)) {
            mapHelper.loadMap(requireContext(), supportFragment, MapHelper.Listener { map ->
                setupMap(map)
                // doOnLayout gives the first padding once the container has a size, and the layout
                // change listener keeps it in step afterwards. For example, a container measuring
                // 320 px tall gives the map 320 px of bottom padding, so the map's controls and
                // camera sit above the buttons.
                requireView().findViewById<ConstraintLayout>(R.id.button_container).doOnLayout { view ->
                    map.setPadding(0, 0, 0, view.measuredHeight)
                }
                requireView().findViewById<ConstraintLayout>(R.id.button_container)
                    .addOnLayoutChangeListener { view: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
                        // adjust the padding of the map to keep the correct padding
                        map.setPadding(0, 0, 0, view.measuredHeight)
                    }
            })
        }

        requireView().findViewById<ImageView>(R.id.journey_planner_switch).setOnClickListener {
            viewModel.swapLocations()
        }

        requireView().findViewById<LinearLayout>(R.id.date_settings_container)
            .setOnClickListener(DateSettingsClickListener(this))

        requireView().findViewById<BlockDescendantsFrameLayout>(R.id.from_edit_text_frame)
            .setOnClickListener {
                // The field's current text is handed to SearchActivity as the starting search
                // term, and the choice comes back through fromSearchResult.
                fromSearchResult.launch(
                    SearchActivity.getIntentWithSearchTerm(
                        it.context,
                        requireView().findViewById<EditText>(R.id.from_edit_text).text.toString()
                    )
                )
            }

        requireView().findViewById<BlockDescendantsFrameLayout>(R.id.to_edit_text_frame)
            .setOnClickListener {
                // Same flow as the from field, and the result comes back through toSearchResult.
                toSearchResult.launch(
                    SearchActivity.getIntentWithSearchTerm(
                        it.context,
                        requireView().findViewById<EditText>(R.id.to_edit_text).text.toString()
                    )
                )
            }

        requireView().findViewById<Button>(R.id.find_journey).setOnClickListener {
            viewModel.searchJourneys()
        }

        requireView().findViewById<Button>(R.id.from_button).setOnClickListener {
            viewModel.setResultPart(JourneyPlannerViewModel.JourneyPart.Origin)
        }
        requireView().findViewById<Button>(R.id.to_button).setOnClickListener {
            viewModel.setResultPart(JourneyPlannerViewModel.JourneyPart.Destination)
        }

        requireView().findViewById<Button>(R.id.gps_enable_button).setOnClickListener {
            // Asked through the fragment, so the answer reaches its onRequestPermissionsResult.
            requestPermissions(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), GpsHelper.REQUEST_PERMISSION)
        }

        // default journey date/time settings text
        requireView().findViewById<TextView>(R.id.date_settings)
            .apply {
                // Joins the depart and now strings with one space between them.
                text = "${getString(R.string.journey_planner_depart)} ${getString(R.string.journey_planner_now)}"
            }
    }

    override fun bindVm() {
        viewModel.state.observe(viewLifecycleOwner, ViewStateObserver(this))
    }

    private fun setupMap(map: GoogleMap) {
        // A long press sends that point to the view model for lookup. A plain tap on the map hides
        // button_layout again.
        map.setOnMapLongClickListener { latLng ->
            viewModel.lookupPoint(latLng)
        }

        map.setOnMapClickListener {
            requireView().findViewById<LinearLayout>(R.id.button_layout).visibility = View.GONE
        }

        map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Can return null as will use default
            override fun getInfoWindow(marker: Marker?) = null

            @SuppressLint("InflateParams")
            override fun getInfoContents(marker: Marker?): View? =
                marker?.let {
                    // Building the contents also toggles button_layout: it is shown only for
                    // markers that carry a tag, so opening an untagged marker's window hides it.
                    View.inflate(requireContext(), R.layout.journey_planner_to_from_info, null).also { view ->
                        view.findViewById<TextView>(R.id.label).text = marker.title
                        requireView().findViewById<LinearLayout>(R.id.button_layout).visibility =
                            if (marker.tag != null) View.VISIBLE else View.GONE
                    }
                }
        })

        map.setOnMyLocationButtonClickListener(MyLocationButtonListener(this))
    }

    private fun connectGpsListener() {
        val fn = GpsStatusAction(this)

        gpsHelper.connect(
            requireContext(),
            false,
            { location, _ ->
                val vm = viewModel.state.value as? JourneyPlannerViewModel.ViewState.JourneyPlan
                if (vm?.origin == null) {
                    viewModel.setOrigin(location, getString(R.string.my_location))
                }
            }
        )

        fn.invoke()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 24 is handled here. Any other code reaches just the super call.
        when (requestCode) {
            // location permission request
            24 -> {
                // The fade-out is posted to gps_container's message queue, so it runs after the
                // current work whether or not permission was granted.
                requireView().findViewById<RelativeLayout>(R.id.gps_container)
                    .post {
                        requireView().findViewById<RelativeLayout>(R.id.gps_container).animate(
                            R.anim.anim_fade_out,
                            HideViewAction
                        )

                    }
                // When permissionResult reports a grant, the last known location is handed to a
                // ZoomToLocationListener once awaitMap has the map. A refusal shows GpsDialog
                // instead.
                if (gpsHelper.permissionResult(permissions, grantResults)) {
                    gpsHelper.getLastLocation { loc ->
                        mapHelper.awaitMap(ZoomToLocationListener(loc))
                    }

                } else {
                    GpsDialog(requireContext()).show()
                }
            }
        }
    }
}
