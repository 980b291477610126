/*
 * Shows one bike-share station in the activity's bottom sheet. The station must be supplied
 * through newInstance before onActivityCreated reads it. onCreateView inflates the station layout.
 * onActivityCreated writes the name, available count, space status and integration text, wires the
 * info and journey buttons, and expands the sheet. dismiss hides that same sheet, looked up by id
 * in the activity, without removing the fragment.
 */
package com.fensanix.features.explore.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fensanix.features.explore.api.BikeShareStation
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.fromHtml
import com.fensanix.framework.util.latLng
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.dialog.ActiveTravelDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BikeStationDialogFragment : Fragment() {

    /**
     * The station information
     *
     * The bike share station.
     */
    private lateinit var station: BikeShareStation

    /**
     * @see androidx.fragment.app.Fragment.onCreateView
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bike_station, container, false)
    }

    /**
     * @see androidx.fragment.app.Fragment.onActivityCreated
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The fragment's view exists by now, so each requireView call below succeeds.
        super.onActivityCreated(savedInstanceState)

        // station details
        requireView().findViewById<TextView>(R.id.title).text = station.name
        requireView().findViewById<TextView>(R.id.available_count).text = station.available.toString()
        // The station counts as full once available reaches capacity. Available 10 with capacity
        // 10 shows the unavailable text, and 3 with capacity 10 shows the available text.
        val full = station.available >= station.capacity
        requireView().findViewById<TextView>(R.id.space_status).text = getString(
            if (full) {
                R.string.unavailable
            } else {
                R.string.available
            }
        )

        // set text
        requireView().findViewById<TextView>(R.id.integration).text =
            getString(R.string.bike_info_integration, station.links.scheme.name).fromHtml()

        // add action listener
        requireView().findViewById<Button>(R.id.link_what).setOnClickListener {
            ActiveTravelDialog(activity).show()
        }
        requireView().findViewById<Button>(R.id.get_me_here).setOnClickListener {
            val journey = SavedJourney(
                FrameworkConstants.apiUrl
            ).apply {
                // Strings come from the clicked view's context. The destination is the station's
                // coordinates, and its name is the label.
                fromName = it.context.getString(R.string.my_location)
                toName = station.name
                destination = station.location.latLng
            }
            // The dependency component's journey planner module builds the intent, which is
            // started from the clicked view's context.
            it.context.startActivity(
                mooseComponent().journeyPlannerUiModule().createJourneyPlannerIntent(
                    it.context,
                    journey
                )
            )
        }

        // show sheet
        val sbb = BottomSheetBehavior.from(requireActivity().findViewById<FrameLayout>(R.id.bottom_sheet))
        // Making the sheet hideable now lets dismiss move it to STATE_HIDDEN later.
        sbb.isHideable = true
        sbb.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The callback is removed before hiding so no earlier listener reacts. Hideable is reapplied
     * because the hidden state applies only to a hideable sheet. A sheet that is already hidden is
     * left untouched.
     */
    fun dismiss() {
        val sbb = BottomSheetBehavior.from(requireActivity().findViewById<FrameLayout>(R.id.bottom_sheet))
        sbb.setBottomSheetCallback(null)
        sbb.isHideable = true
        if (sbb.state != BottomSheetBehavior.STATE_HIDDEN) {
            sbb.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    companion object {
        /**
         * A new instance of BikeStationDialogFragment.
         *
         * @param station The bike share station.
         */
        @JvmStatic
        fun newInstance(station: BikeShareStation): BikeStationDialogFragment {
            // The station is set inside apply before the instance is returned, so the lateinit
            // field is ready for onActivityCreated.
            return BikeStationDialogFragment().apply {
                this.station = station
            }
        }
    }
}
