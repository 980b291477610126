/*
 * Shows a bike share station in a map bottom sheet: its name, available count, free spaces and
 * scheme, plus buttons to explain active travel and plan a journey there. newInstance stores the
 * station, sheet and map, and sets runOnAttach to call connect. connect fits and pads the sheet,
 * then runs initialise. initialise fills the texts and posts adjustMapPadding for later. Every
 * view lookup uses requireView, so these steps need the inflated layout.
 */
package com.fensanix.features.explore.ui.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.fensanix.features.explore.api.BikeShareStation
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.fromHtml
import com.fensanix.framework.util.latLng
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.dialog.ActiveTravelDialog
import com.google.android.gms.maps.GoogleMap

class StationModalWindowFragment : ModalWindowFragment() {

    /**
     * Set only by newInstance; initialise reads its location, name, counts and links.
     */
    lateinit var station: BikeShareStation

    override fun onAttach(context: Context) {
        super.onAttach(context)

        context.exploreComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_station, container, false)
    }

    override fun connect(bottomSheet: View, map: GoogleMap) {
        super.connect(bottomSheet, map)

        // Size the sheet to fit its content
        behavior.isFitToContents = true

        // Bottom padding follows the BaseActivity insets, or 0 when they are null; left, top and
        // right are kept.
        if (activity is BaseActivity) {
            requireView().setPadding(
                requireView().paddingLeft,
                requireView().paddingTop,
                requireView().paddingRight,
                (activity as? BaseActivity)?.insets?.bottom ?: 0,
            )
        }

        with(this) {
            initialise()
        }
    }

    /**
     * The map centre and the journey destination both use the station's location.
     */
    fun initialise() {
        with(this) {
            // Set map center to the station
            mapCenter = station.location.latLng

            // Set title
            requireView().findViewById<TextView>(R.id.title).text = station.name

            // The available count is shown as a bare number, separate from the spaces text below.
            requireView().findViewById<TextView>(R.id.available_count).text =
                station.available.toString()

            // Free spaces are the capacity not taken by available bikes
            val capacity = station.capacity - station.available
            // With capacity 10 and available 4, the value is 6 and the text reads "6/10".
            // Available 10 gives 0 and the unavailable string. A negative available gives more
            // than capacity and also falls to unavailable.
            val hasSpace = capacity <= station.capacity && capacity > 0

            requireView().findViewById<TextView>(R.id.space_status).text = when (hasSpace) {
                true -> "$capacity/${station.capacity}"
                else -> getString(R.string.unavailable)
            }

            // Set integration information
            requireView().findViewById<TextView>(R.id.integration).text =
                getString(R.string.bike_info_integration, station.links.scheme.name).fromHtml()

            // Explain active travel
            requireView().findViewById<Button>(R.id.link_what).setOnClickListener {
                ActiveTravelDialog(activity).show()
            }

            // Plan a journey to the station
            requireView().findViewById<Button>(R.id.get_me_here).setOnClickListener {
                // The journey runs from the labelled current location to the station, named with
                // the station's name.
                val journey = SavedJourney(FrameworkConstants.apiUrl).apply {
                    fromName = it.context.getString(R.string.my_location)
                    toName = station.name
                    destination = station.location.latLng
                }
                val intent = mooseComponent()
                    .journeyPlannerUiModule()
                    .createJourneyPlannerIntent(it.context, journey)

                it.context.startActivity(intent)
            }

            // Queued on the sheet's UI thread so adjustMapPadding runs after initialise has
            // finished filling the texts.
            bottomSheet.post {
                adjustMapPadding()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(station: BikeShareStation, bottomSheet: View, map: GoogleMap) =
            StationModalWindowFragment().also {
                it.station = station
                it.bottomSheet = bottomSheet
                it.map = map
                // The lambda reads bottomSheet and map from the fragment when it is invoked, not
                // from the arguments.
                it.runOnAttach = { it.connect(it.bottomSheet, it.map) }
            }
    }
}
