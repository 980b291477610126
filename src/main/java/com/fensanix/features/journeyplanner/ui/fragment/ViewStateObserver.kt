/*
 * Renders each journey planner view model state onto the fragment. A searching state swaps the
 * find button and button row for a progress bar. A plan state refills the from and to fields,
 * queues map listeners for markers, the route line and camera bounds, and rebuilds the date label.
 * A results state either opens the plans screen or warns that no journeys came back, and an API
 * error becomes a snackbar. Every map change is handed to mapHelper.awaitMap as a listener object,
 * and a null or other state changes nothing.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fensanix.api.ApiResponse
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlansActivity
import com.fensanix.features.journeyplanner.ui.view.JourneyPlannerDateSettingsDialog
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel
import com.fensanix.framework.util.asAbsoluteDisplay
import com.fensanix.framework.util.asApiString
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class ViewStateObserver(
    private val fragment: JourneyPlannerFragment
) : Observer<JourneyPlannerViewModel.ViewState?> {

    override fun onChanged(state: JourneyPlannerViewModel.ViewState?) {
        if (state is JourneyPlannerViewModel.ViewState.Searching) {
            fragment.requireView().findViewById<Button>(R.id.find_journey).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.button_layout).visibility = View.GONE
            fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        } else if (state is JourneyPlannerViewModel.ViewState.JourneyPlan) {
            fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.button_layout).visibility = View.GONE
            fragment.requireView().findViewById<Button>(R.id.find_journey).visibility = View.VISIBLE
            // Queued before the marker, line and bounds listeners added below for the same state.
            fragment.mapHelper.awaitMap(ResetMapListener())
            // A chosen result gets its own marker and brings back the button row that was hidden
            // just above.
            if (state.result != null) {
                val resultLocMarkerOptions = MarkerOptions()
                    .title(state.result.label)
                    .position(state.result.location)

                // Unlike the origin and destination listeners, this one also receives the result
                // itself and this observer.
                fragment.mapHelper.awaitMap(JourneyResultMarkerListener(resultLocMarkerOptions, state.result, this, fragment.requireContext(), R.drawable.marker_blue))

                fragment.requireView().findViewById<LinearLayout>(R.id.button_layout).visibility = View.VISIBLE
            }
            // With no origin, setText gets null, which empties the field instead of keeping an old
            // label.
            fragment.requireView().findViewById<EditText>(R.id.from_edit_text).setText(state.origin?.label)
            state.origin?.let {
                val origMarkerOptions = MarkerOptions()
                    .title(it.label)
                    .position(it.location)

                fragment.mapHelper.awaitMap(OriginMarkerListener(origMarkerOptions, fragment.requireContext(), R.drawable.marker_green))
            }
            fragment.requireView().findViewById<EditText>(R.id.to_edit_text).setText(state.destination?.label)
            state.destination?.let {
                val destMarkerOptions = MarkerOptions()
                    .title(it.label)
                    .position(it.location)

                fragment.mapHelper.awaitMap(DestinationMarkerListener(destMarkerOptions, fragment.requireContext(), R.drawable.marker_red))
            }

            // Collects only what the camera should fit; the route line below is built
            // independently.
            val points = ArrayList<LatLng>()
            // The line is drawn only when both ends exist, as one straight segment between the
            // destination and origin locations.
            if (state.destination != null && state.origin != null) {
                val routeLineOptions = PolylineOptions()
                    .color(R.attr.text_base1_primary.resolveColor(fragment.requireContext()))
                    .add(state.destination.location)
                    .add(state.origin.location)
                fragment.mapHelper.awaitMap(RouteLineListener(routeLineOptions))
            }
            // With a result, the camera fits only the result location. Without one it fits
            // whichever ends are set, so a lone origin gives a one-point list.
            if (state.result == null) {
                state.destination?.let { points.add(it.location) }
                state.origin?.let { points.add(it.location) }
            } else {
                points.add(state.result.location)
            }
            // With no result, origin or destination there is nothing to fit, so no bounds listener
            // is queued.
            if (points.isNotEmpty()) {
                fragment.mapHelper.awaitMap(FitBoundsListener(points))
            }

            // Searching needs both ends, so the button stays disabled until origin and destination
            // are both set.
            fragment.requireView().findViewById<Button>(R.id.find_journey)
                .isEnabled = state.origin != null && state.destination != null

            // A date time already in the past pairs the short arrive or depart text with the now
            // text. A future one pairs the arrive by or depart at text with its formatted absolute
            // date time.
            val (direction, dateTime) = if (state.settings.dateTime.isBeforeNow) {
                val s1 = when (state.settings.direction) {
                    JourneyPlannerDateSettingsDialog.Choice.ArriveBy -> fragment.getString(R.string.journey_planner_arrive)
                    JourneyPlannerDateSettingsDialog.Choice.DepartAt -> fragment.getString(R.string.journey_planner_depart)
                }
                val s2 = fragment.getString(R.string.journey_planner_now)
                s1 to s2
            } else {
                val s1 = when (state.settings.direction) {
                    JourneyPlannerDateSettingsDialog.Choice.ArriveBy -> fragment.getString(R.string.journey_planner_arrive_by)
                    JourneyPlannerDateSettingsDialog.Choice.DepartAt -> fragment.getString(R.string.journey_planner_depart_at)
                }
                val s2 = state.settings.dateTime.asAbsoluteDisplay(fragment.requireContext(), false)
                s1 to s2
            }
            // This label is read back in the results branch and passed to the plans screen.
            fragment.requireView().findViewById<TextView>(R.id.date_settings).text = "$direction $dateTime"
        } else if (state is JourneyPlannerViewModel.ViewState.JourneyResults) {
            // Both ends are needed to build the saved journey, so without them the state is
            // ignored and the progress and button views keep their current visibility.
            if (state.plan.origin == null || state.plan.destination == null)
                return // Cannot do anything.

            fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.button_layout).visibility = View.GONE
            fragment.requireView().findViewById<Button>(R.id.find_journey).visibility = View.VISIBLE

            // A missing embeds block, a null plans list and an empty list all count as no
            // journeys.
            if (state.response.embeds?.plans.isNullOrEmpty()) {
                SnackbarUtils.queueSnackbar(
                    fragment.snackbar,
                    fragment.getString(R.string.journey_planner_error_no_journeys),
                    2
                )
            } else {
                // The saved journey is keyed by the result link's href and carries the plan's end
                // labels and coordinates.
                val saved = SavedJourney(state.link.href).apply {
                    fromName = state.plan.origin!!.label
                    toName = state.plan.destination!!.label
                    origin = state.plan.origin!!.location
                    destination = state.plan.destination!!.location
                }

                // The plan's date time goes to the plans screen in API string form, next to the
                // displayed label text.
                val apiTime = state.plan.settings.dateTime.asApiString()

                val intent = JourneyPlannerPlansActivity.getIntent(
                    fragment.requireContext(),
                    state.response,
                    saved,
                    fragment.requireView().findViewById<TextView>(R.id.date_settings).text.toString(),
                    apiTime
                )

                fragment.startActivity(intent)
            }
        } else if (state is JourneyPlannerViewModel.ViewState.ApiError) {
            // Server and client errors use their own message when present and otherwise fall back
            // to the generic unknown error text. Network errors always use the generic network
            // text.
            val err = when (state.error) {
                is ApiResponse.ServerError -> state.error.error ?: fragment.getString(R.string.generic_unknown_error)
                is ApiResponse.ClientError -> state.error.error ?: fragment.getString(R.string.generic_unknown_error)
                is ApiResponse.NetworkError -> fragment.getString(R.string.generic_network_error)
                else -> fragment.getString(R.string.generic_unknown_error)
            }
            SnackbarUtils.queueSnackbar(fragment.snackbar, err, 2)
        }
    }
}
