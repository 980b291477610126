/*
 * Shows one bike-share bike in the activity's bottom sheet. The bike is set only by newInstance,
 * so instances must be created that way before onActivityCreated reads it. onCreateView inflates
 * the layout. onActivityCreated fills the title, availability and integration text, wires the info
 * and journey buttons, and expands the sheet. dismiss hides the same sheet, found by id in the
 * activity, and leaves the fragment itself in place.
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
import com.fensanix.features.explore.api.BikeShareBike
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.fromHtml
import com.fensanix.framework.util.latLng
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.dialog.ActiveTravelDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BikeShareDialogFragment : Fragment() {

    /**
     * The bike information
     *
     * The bike share bike.
     */
    private lateinit var bike: BikeShareBike

    /**
     * @see androidx.fragment.app.Fragment.onCreateView
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
        return inflater.inflate(R.layout.fragment_bike_share, container, false)
    }

    /**
     * @see androidx.fragment.app.Fragment.onActivityCreated
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The view already exists at this point, so requireView here does not throw.
        super.onActivityCreated(savedInstanceState)

        // set text
        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.bike_info_bike_title)
        requireView().findViewById<TextView>(R.id.description).text = getString(R.string.bike_info_available).fromHtml()
        // The bike's scheme name fills the format argument of the integration string before the
        // HTML conversion.
        requireView().findViewById<TextView>(R.id.integration).text =
            getString(R.string.bike_info_integration, bike.links.scheme.name).fromHtml()

        // add action listener
        requireView().findViewById<Button>(R.id.link_what).setOnClickListener {
            ActiveTravelDialog(activity).show()
        }
        requireView().findViewById<Button>(R.id.get_me_here).setOnClickListener {
            // The journey runs from a label for the user's location to the bike's coordinates. The
            // dependency component's journey planner module turns it into an intent started from
            // the clicked view's context.
            val journey = SavedJourney(
                FrameworkConstants.apiUrl
            ).apply {
                fromName = getString(R.string.my_location)
                toName = getString(R.string.bike_info_bike_title)
                destination = bike.location.latLng
            }
            it.context.startActivity(
                mooseComponent().journeyPlannerUiModule().createJourneyPlannerIntent(
                    it.context,
                    journey
                )
            )
        }

        // show sheet
        val sbb = BottomSheetBehavior.from(requireActivity().findViewById<FrameLayout>(R.id.bottom_sheet))
        // The sheet is made hideable here so that dismiss can later move it to STATE_HIDDEN.
        sbb.isHideable = true
        sbb.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The callback is cleared first so hiding does not run a previously registered listener.
     * Hideable is set again because the hidden state applies only to a hideable sheet. The state
     * check skips a sheet that is already hidden.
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
         * A new instance of BikeShareDialogFragment.
         *
         * @param bike The bike share bike.
         */
        @JvmStatic
        fun newInstance(bike: BikeShareBike): BikeShareDialogFragment {
            // The bike is assigned inside apply, before the caller can add the fragment, so the
            // lateinit field is set when onActivityCreated runs.
            return BikeShareDialogFragment().apply {
                this.bike = bike
            }
        }
    }
}
