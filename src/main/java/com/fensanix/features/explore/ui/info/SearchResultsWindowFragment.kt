/*
 * Shows a search result in a map bottom sheet with its name. When the result has coordinates, it
 * also offers a button that opens the journey planner. newInstance stores the result, sheet, map
 * and optional marker, and sets runOnAttach to call connect. connect fits the sheet to its
 * content, pads its bottom by the activity inset, then runs initialise. Unlike the bike and
 * station sheets, the map centre here may be null because the result's location is optional.
 */
package com.fensanix.features.explore.ui.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.search.api.SearchResult
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class SearchResultsWindowFragment : ModalWindowFragment() {

    /**
     * Set only by newInstance; its location decides whether the journey button is shown at all.
     */
    lateinit var searchResult: SearchResult

    /**
     * Marker handed to newInstance; null when the caller passes none.
     */
    var selectedMarker: Marker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        context.exploreComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.info_search_modal, container, false)
    }

    override fun connect(bottomSheet: View, map: GoogleMap) {
        super.connect(bottomSheet, map)

        // Size the sheet to fit its content
        behavior.isFitToContents = true

        // Bottom padding comes from the BaseActivity insets, or 0 when they are null; other sides
        // keep their values.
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
     * Needs the view from onCreateView, since every lookup goes through requireView.
     */
    fun initialise() {
        with(this) {
            // Set map center to the search result
            mapCenter = searchResult.location?.latLng

            // Set title
            requireView().findViewById<TextView>(R.id.search_result_name).text =
                searchResult.commonName

            // The button is cleared and hidden before anything else, so a result with a null
            // location ends with the button hidden and without a handler, even if one was set
            // earlier.
            requireView().findViewById<Button>(R.id.search_result_get_me_here).setOnClickListener(null)
            requireView()
                .findViewById<Button>(R.id.search_result_get_me_here)
                .setVisible(false)
            // The block runs only for a non-null location, and the click handler captures that
            // location, so the destination is the one present when initialise ran.
            searchResult.location?.let { location ->
                requireView()
                    .findViewById<Button>(R.id.search_result_get_me_here)
                    .setVisible(true)

                // Plan a journey to the search result
                requireView().findViewById<Button>(R.id.search_result_get_me_here).setOnClickListener {
                    val journey = SavedJourney(FrameworkConstants.apiUrl).apply {
                        fromName = it.context.getString(R.string.my_location)
                        // The destination is named with the result's commonName, the same text
                        // shown as the sheet title.
                        toName = searchResult.commonName
                        destination = location.latLng
                    }
                    val intent = mooseComponent()
                        .journeyPlannerUiModule()
                        .createJourneyPlannerIntent(it.context, journey)

                    it.context.startActivity(intent)
                }
            }
        }
    }

    companion object {
        fun newInstance(result: SearchResult, bottomSheet: View, map: GoogleMap, marker: Marker? = null) =
            SearchResultsWindowFragment().also {
                it.searchResult = result
                it.bottomSheet = bottomSheet
                it.map = map
                it.selectedMarker = marker
                it.runOnAttach = { it.connect(it.bottomSheet, it.map) }
            }
    }
}
