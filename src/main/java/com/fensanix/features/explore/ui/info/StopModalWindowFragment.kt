/*
 * Shows a map bottom sheet for one transit stop, with its name, indicator, favourite toggle,
 * served lines, action buttons and a disruption alert. A partially known Stop is drawn first, and
 * then stopsHelper.getStop loads the full stop by stopHref and the UI is redrawn. The stopInflated
 * flag separates the two draws and gates the favourite toggle and the destinations button.
 * Favourite changes go out on RxBus as StopFavouriteEvent, and this fragment also listens for them
 * to keep its icon in step. Injection in onAttach must come before connect, which runs initialise
 * and so populateUi.
 */
package com.fensanix.features.explore.ui.info

import com.fensanix.framework.util.SnackbarUtils
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import com.fensanix.api.Stop
import com.fensanix.api.StopFavouriteEvent
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.livebuses.ui.activity.LiveBusesActivity
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.title
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.helper.DisruptionAlertHelper
import com.fensanix.moose.ui.widget.MooseWidgetUtils
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.view.LineListView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject

/**
 * Bottom-sheet modal for a single stop, driven by the connect, restoreState and saveState hooks of
 * ModalWindowFragment.
 */
class StopModalWindowFragment : ModalWindowFragment() {

    /**
     * These are filled by exploreComponent in onAttach, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var stopsHelper: StopsHelper
    @Inject lateinit var disruptionsRepository: DisruptionsRepository
    @Inject lateinit var favouritesPreferences: FavouritesPreferences
    @Inject lateinit var promptPreferences: PromptsPreferences

    /**
     * Setting a new href marks the loaded data stale, so the next populateUi hides the full-stop
     * controls until getStop returns again.
     */
    var stopHref: String = ""
        set(value) {
            field = value
            stopInflated = false
        }
    /**
     * Holds either the partial stop passed to newInstance or the full stop from getStop;
     * populateUi draws nothing while it is null.
     */
    var stop: Stop? = null
    /**
     * Its position becomes mapCenter in initialise; if it is null, mapCenter is cleared.
     */
    var selectedMarker: Marker? = null

    /**
     * True only after getStop has delivered the full stop for the current stopHref.
     */
    private var stopInflated = false
    /**
     * Starting from Disposables.empty() lets onDestroy and initialise call dispose() before any
     * real subscription exists.
     */
    private var stopBusListener: Disposable = Disposables.empty()
    private var apiTask: Disposable = Disposables.empty()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before connect, because connect reads promptPreferences and the fields
        // used by populateUi.
        context.exploreComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.info_stop_modal, container, false)
    }

    /**
     * This is the entry point once the sheet and map are available; it sizes the sheet, subscribes
     * to favourite events and starts loading.
     */
    override fun connect(bottomSheet: View, map: GoogleMap) {
        super.connect(bottomSheet, map)

        // With no href there is nothing to load, for example after restoring a bundle without
        // "stop_id", so the modal closes itself.
        if (stopHref.isBlank()) {
            dismiss()
            return
        }

        // Fit-to-contents and a WRAP_CONTENT height let the sheet shrink or grow with the number
        // of rows that populateUi shows.
        behavior.isFitToContents = true

        bottomSheet.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        if (activity is BaseActivity) {
            requireView().apply {
                // The bottom inset from BaseActivity is added as bottom padding so the buttons
                // clear the navigation bar; without insets the padding is 0.
                setPadding(paddingLeft, paddingTop, paddingRight, (activity as? BaseActivity)?.insets?.bottom ?: 0)
            }
        }

        // The subscription is kept so that onDestroy can dispose it, and errors are only printed.
        stopBusListener = RxBus.publisher.ofType(StopFavouriteEvent::class.java).subscribe( { onStopFavourite(it) }, {it.printStackTrace()} )

        promptPreferences.stopTapped()
        initialise()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
        // The href comes back through the setter, so stopInflated is reset and the stop has to be
        // loaded again.
        stopHref = savedInstanceState?.getString("stop_id") ?: ""
    }

    /**
     * The href is the only state saved; the Stop object itself is rebuilt by getStop.
     */
    override fun saveState(out: Bundle?) {
        out?.putString("stop_id", stopHref)
        super.saveState(out)
    }

    fun onStopFavourite(stopEvent: StopFavouriteEvent){
        val atcoCode = stopEvent.stop.atcoCode
        // Events are matched by atcoCode, so a change made elsewhere to the same stop also
        // refreshes this icon.
        if (atcoCode ==  stop?.atcoCode)
            updateFavouriteIcon()
    }

    fun initialise() {
        // The map is centred on the tapped marker before the sheet content is drawn.
        mapCenter = selectedMarker?.position

        stopInflated = false
        // This first draw uses whatever stop is already set, such as the one from newInstance, so
        // the sheet is not empty while the request runs.
        populateUi()

        // An earlier request is cancelled first, so a slow response for a previous href cannot
        // overwrite the current stop.
        apiTask.dispose()
        // The callback swaps in the full stop and redraws, now showing the favourite toggle and
        // the destinations button.
        apiTask = stopsHelper.getStop(stopHref, { stop ->
            this.stop = stop
            stopInflated = true
            populateUi()
        })
    }

    @SuppressLint("SetTextI18n")
    private fun populateUi() {
        // Every listener below captures this local stop, so clicks act on the stop that was drawn
        // and not on a later one.
        val stop = stop ?: return

        requireView().findViewById<TextView>(R.id.search_result_name).text = stop.commonName

        // A null indicator shows as blank text, and the view is hidden for both null and "".
        requireView().findViewById<TextView>(R.id.stand_indicator).text = stop.indicator ?: ""
        requireView().findViewById<TextView>(R.id.stand_indicator)
                .setVisible(stop.indicator?.isNotEmpty() ?: false)

        // Favourite toggle is only shown once the full stop has loaded
        requireView().findViewById<RelativeLayout>(R.id.favorite_icon_container).setVisible(false)
        if (stopInflated) {
            requireView().findViewById<RelativeLayout>(R.id.favorite_icon_container).setVisible(true)
            updateFavouriteIcon()
            requireView().findViewById<RelativeLayout>(R.id.favorite_icon_container).setOnClickListener {
                // Unfavouriting does not refresh the icon here; the published event reaches
                // onStopFavourite, which updates it when the atcoCode matches.
                if (favouritesPreferences.isFavourite(stop.href)) {
                    favouritesPreferences.unfavouriteAndSync(stop.href)
                    RxBus.publish(StopFavouriteEvent(stop, false))
                    MooseTracker.removedFavouritedStop(requireContext(), stop)
                } else {
                    // A snackbar is queued only when the host is a BaseActivity, since that is
                    // where the snackbar comes from.
                    if (activity is BaseActivity)
                        SnackbarUtils.queueSnackbar((activity as BaseActivity).snackbar, R.string.stop_added_to_favorites)
                    RxBus.publish(StopFavouriteEvent(stop, true))
                    favouritesPreferences.favouriteAndSync(stop.href, Stop::class.java)
                    MooseTracker.favouritedStop(requireContext(), stop)
                    MooseWidgetUtils.showFavouriteStopWidgetPrompt(
                            requireContext(), context.title.toString() ?: "ExploreActivity", stop.href, stop.commonName, stop.stopType)
                    // The icon is refreshed directly after favouriteAndSync has stored the change.
                    updateFavouriteIcon()
                }
            }
        }

        // Lines served
        requireView().findViewById<RelativeLayout>(R.id.lines_served_container).setVisible(false)
        if (stop.lines.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.lines_served_container).setVisible(true)

            val container = requireView().findViewById<RelativeLayout>(R.id.lines_served_container)
            val linesView = container.findViewById<LineListView>(R.id.lines_container)
            // Old line views are removed because populateUi runs at least twice, once for the
            // partial stop and once for the full stop.
            linesView.removeAllViews()

            requireView().findViewById<ImageView>(R.id.expand_collapse_lines).setVisible(false)
            // The expand listener is cleared first and set again only if the lines wrap past one
            // row.
            requireView().findViewById<RelativeLayout>(R.id.lines_served_container).setOnClickListener(null)

            linesView.lines = stop.lines
            // This is posted so that rowCount reflects the measured layout; before layout the
            // number of rows is not known.
            linesView.post {
                if (linesView.rowCount > 1) {
                    linesView.rowsVisible = 1

                    requireView().findViewById<ImageView>(R.id.expand_collapse_lines).setVisible(true)
                    // Any running rotation is cancelled and the arrow is reset to 0, so a redraw
                    // always starts collapsed with the arrow upright.
                    requireView().findViewById<ImageView>(R.id.expand_collapse_lines).apply { animate().cancel(); rotation = 0F }
                    requireView().findViewById<ImageView>(R.id.expand_collapse_lines).setImageDrawable(R.drawable.ic_expanded.resolveDrawable(requireContext()))
                    requireView().findViewById<RelativeLayout>(R.id.lines_served_container).setOnClickListener {
                        // The arrow turns +180 when expanding from one row and −180 when
                        // collapsing, so it ends at 0 or 180.
                        val newRowsVisible = linesView.rowsVisible == 1
                        requireView().findViewById<ImageView>(R.id.expand_collapse_lines).animate()
                                .rotationBy(if (newRowsVisible) 180F else -180F)
                                .setDuration(250)
                                .setInterpolator(LinearInterpolator())
                                .start()
                        // The value toggles between 1 and -1; a collapsed list (1) becomes -1, and
                        // any other value returns to 1.
                        linesView.rowsVisible = if (linesView.rowsVisible == 1) -1 else 1
                    }
                }
                // Expanding changes the sheet height, so once layout is done the sheet is expanded
                // again and the map padding is adjusted.
                bottomSheet.post {
                    behavior.state = defaultExpand
                    bottomSheet.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    bottomSheet.requestLayout()
                    adjustMapPadding()
                }
            }
        }

        val buttonContainer = requireView().findViewById<View>(R.id.modal_buttons)
        buttonContainer.findViewById<Button>(R.id.button_departures).setOnClickListener {
            val intent = StopDepartureBoardActivity.getIntent(it.context, stop.href, stop.commonName)
            it.context.startActivity(intent)
            MooseTracker.tappedDepartures(activity, stop)
        }
        // The old listener is cleared so that a stop without a location does not keep a handler
        // from an earlier draw.
        buttonContainer.findViewById<Button>(R.id.button_get_me_here).setOnClickListener(null)
        stop.location?.let { location ->
            buttonContainer.findViewById<Button>(R.id.button_get_me_here).setOnClickListener{

                MooseTracker.tappedGetMeHere(requireContext(), stop.commonName)

                // The journey goes from "my location" to the stop's coordinates; only the
                // destination is set here.
                val journey = SavedJourney(FrameworkConstants.apiUrl).apply {
                    fromName = it.context.getString(R.string.my_location)
                    toName = stop.commonName
                    destination = location.latLng
                }
                val intent = mooseComponent().journeyPlannerUiModule().createJourneyPlannerIntent(it.context, journey)
                it.context.startActivity(intent)
            }
        }

        // Hide button until stop is inflated
        buttonContainer.findViewById<Button>(R.id.button_destinations).setVisible(stopInflated)
        if(stopInflated) {
            // Both the label and the flag passed to LiveBusesActivity depend on vehiclesHref:
            // non-null means live tracking, null means destinations.
            buttonContainer.findViewById<Button>(R.id.button_destinations).setText(
                    if (stop.vehiclesHref != null) R.string.track_buses
                    else R.string.show_destinations)
            buttonContainer.findViewById<Button>(R.id.button_destinations).setOnClickListener {
                MooseTracker.tappedDestinations(activity, stop)
                val intent = LiveBusesActivity.getIntent(it.context, stop.href, stop.commonName, (stop.vehiclesHref != null))
                it.context.startActivity(intent)
            }
        }

        // Show disruptions
        val disruptionsLiveData = disruptionsRepository.getFilteredDisruptions(stop.href)
        // The observer is bound to viewLifecycleOwner, so LiveData stops delivering alerts once
        // the view is destroyed.
        disruptionsLiveData.observe(viewLifecycleOwner, Observer {
            DisruptionAlertHelper.populateAlert(requireView().findViewById(R.id.modal_alert), it)
        })
        
        // After the content changes, the sheet is set to defaultExpand and the map padding is
        // recalculated once layout has run.
        bottomSheet.post {
            behavior.state = defaultExpand
            bottomSheet.requestLayout()
            adjustMapPadding()
        }
    }

    internal fun updateFavouriteIcon(){
        // The check uses stopHref rather than the drawn stop's href, so it reflects the current
        // href even before getStop returns.
        if (favouritesPreferences.isFavourite(stopHref)) {
            requireView().findViewById<ImageView>(R.id.favorite_icon).setImageDrawable(R.drawable.ic_favourite_on.resolveDrawable(requireContext()))
            requireView().findViewById<ImageView>(R.id.favorite_icon).contentDescription = getString(R.string.content_description_remove_favourite_stop)
        } else {
            requireView().findViewById<ImageView>(R.id.favorite_icon).setImageDrawable(R.drawable.ic_favourite_off.resolveDrawable(requireContext()))
            requireView().findViewById<ImageView>(R.id.favorite_icon).contentDescription = getString(R.string.content_description_add_favourite_stop)
        }
    }

    /**
     * Both subscriptions are disposed so that neither the bus nor a pending getStop callback
     * touches the view after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopBusListener.dispose()
        apiTask.dispose()
    }

    companion object {
        /**
         * Sets stop before stopHref; the setter leaves stopInflated false, so the first draw shows
         * the partial stop. connect(), and through it initialise(), then runs once the fragment is
         * attached.
         */
        fun newInstance(stop: Stop, bottomSheet: View, map: GoogleMap, marker: Marker? = null): StopModalWindowFragment {
            val fragment = StopModalWindowFragment()
            fragment.stop = stop
            fragment.stopHref = stop.href
            fragment.bottomSheet = bottomSheet
            fragment.map = map
            fragment.selectedMarker = marker
            // connect sets up the sheet's behaviour, then initialises.
            fragment.runOnAttach = { fragment.connect(fragment.bottomSheet, fragment.map) }
            return fragment
        }
    }
}
