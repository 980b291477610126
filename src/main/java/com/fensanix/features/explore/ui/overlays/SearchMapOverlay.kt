/*
 * Shows one marker for the latest search result and links it to a results window in the bottom
 * sheet. handleSearch replaces the marker and selects it; selecting turns it green, raises it,
 * zooms to it and opens or refreshes the window, while deselecting restores the blue icon. The
 * marker's tag carries the SearchResult, which selectMarker reads back, so the tag must be set
 * before selecting. Map clicks and the back key dismiss the window, and the window's destroy
 * callback deselects the marker.
 */
package com.fensanix.features.explore.ui.overlays

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.explore.ui.info.ModalWindowFragment
import com.fensanix.features.explore.ui.info.SearchResultsWindowFragment
import com.fensanix.features.search.api.SearchResult
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class SearchMapOverlay : MapOverlay() {
    //  Search Management Data Class
    private class OverlayData {
        var searchResult: SearchResult? = null
        var modalOpen = false
    }

    //  Class fields
    private var searchMarker: Marker? = null

    override fun connect(map: GoogleMap, activity: Activity) {
        activity.exploreComponent().inject(this)
        super.connect(map, activity)
    }

    override fun onBackPressed(): Boolean {
        // The back press is consumed only when a results window was open and got dismissed.
        return dismissWindow() || super.onBackPressed()
    }

    fun handleSearch(searchResult: SearchResult) {
        val map = map ?: return

        // Remove old marker
        if (searchMarker != null) {
            searchMarker?.remove()
        }

        // Add new location marker
        val location = searchResult.location!!
        // Callers must pass a result whose location is set, otherwise the line above throws after
        // the old marker is already gone.
        searchMarker = map.addMarker(MarkerOptions().position(location.latLng))
        // Set before selectMarker, which does nothing unless this tag is a SearchResult.
        searchMarker!!.tag = searchResult
        selectMarker()
    }


    /**
     * Clicking any other marker deselects this one but leaves its window open.
     */
    override fun onMarkerClick(marker: Marker?): Marker? {
        // Only select when the clicked marker is the search marker
        if (marker != searchMarker) {
            deselectMarker()

            return null
        } else {
            selectMarker()
            return searchMarker
        }
    }

    override fun onMapClick(latLng: LatLng?) {
        deselectMarker()
        dismissWindow()
    }

    fun selectMarker() {
        val map = map ?: return

        if (searchMarker == null || searchMarker?.tag !is SearchResult) {
            return
        }

        val searchResult = searchMarker!!.tag as SearchResult
        searchMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
        searchMarker!!.zIndex = 100f

        // Locate the marker
        val position = searchMarker!!.position
        // Zooms in to at least 16 and never out: from 12 it goes to 16, from 18 it stays 18.
        map.zoomTo(position, Math.max(16f, map.cameraPosition.zoom), false)

        val activity = activity as? AppCompatActivity ?: return
        val fragmentManager = activity.supportFragmentManager

        // Committing a fragment transaction after state is saved throws, so the window step is
        // skipped then and the marker stays selected.
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
            return
        }

        // First check if there's already a modal window and just change it
        val modal = fragmentManager.findFragmentById(R.id.bottom_sheet)

        var window: ModalWindowFragment?
        if (modal is SearchResultsWindowFragment) {
            // An open results window is reused and pointed at the new result instead of being
            // replaced.
            window = modal
            window.searchResult = searchResult
            window.selectedMarker = searchMarker
            window.connect(infoWindow!!, map)
        } else {
            (modal as? ModalWindowFragment)?.dismiss()
            // Any other modal was dismissed just above; the new window then replaces the bottom
            // sheet's fragment.
            window = SearchResultsWindowFragment.newInstance(searchResult, infoWindow!!, map, searchMarker)
            fragmentManager.beginTransaction().replace(R.id.bottom_sheet, window).commit()
        }

        // Deselect the marker once the modal is destroyed
        window?.destroyCallback = {
            deselectMarker()
        }

    }

    /**
     * Undoes the icon and z-index change made by selectMarker; does nothing without a map or
     * marker.
     */
    fun deselectMarker() {
        if (map == null || searchMarker == null) {
            return
        }

        // Normal state: blue icon, z-index 1
        searchMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue))
        searchMarker!!.zIndex = 1f
    }

    private fun dismissWindow(): Boolean {
        val activity = activity as? AppCompatActivity ?: return false
        val fragmentManager = activity.supportFragmentManager

        // Only a results window counts; any other fragment in the bottom sheet is left alone and
        // false is returned.
        val fragment = fragmentManager.findFragmentById(R.id.bottom_sheet) as? SearchResultsWindowFragment

        if (fragment != null) {
            deselectMarker()
            fragment.dismiss()
            return true
        }

        return false
    }
}
