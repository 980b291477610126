/*
 * Sets up the explore screen once the Google map is ready. It may zoom to the user's last
 * location, enables search and the location button, and connects overlays and banners. It then
 * routes map events to ExploreActivity.
 */
package com.fensanix.features.explore.ui.activity

import android.view.View
import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.constraintlayout.widget.ConstraintLayout

internal class MapReadyAction(val activity: ExploreActivity, val startTime: Long) :
    (GoogleMap) -> Unit {
    override fun invoke(map: GoogleMap) {
        // A finishing activity gets no setup, so no listeners are attached to a map it will not
        // show.
        if (activity.isFinishing) {
            return
        }
        if (activity.zoomedToUser.not()) {
            // The callback may arrive later, and the 3000 ms window counts from startTime. For
            // example, a fix at 2500 ms zooms to level 17, while one at 3500 ms is ignored.
            activity.gpsHelper.getLastLocation {
                // Only auto-zoom if the location arrives quickly and the user hasn't touched the map yet
                if ((System.currentTimeMillis() - startTime) < 3000 && activity.zoomedToUser.not()
                    && activity.mapInteracted.not()
                ) {
                    // Set before zooming so that any later location callback skips the zoom.
                    activity.zoomedToUser = true
                    activity.initialLocation = it
                    map.zoomTo(it, 17f, false)
                }
            }
        }
        val searchView = activity.findViewById<ConstraintLayout>(R.id.search_frame)
        searchView.isEnabled = true
        val currentLocation = activity.findViewById<FloatingActionButton>(R.id.current_location)
        currentLocation.visibility = View.VISIBLE
        map.uiSettings.isMyLocationButtonEnabled = false
        // Both live overlays are initialised before the loop below, which connects whatever
        // activity.overlays holds at that point.
        activity.initialiseBikeShareOverlay()
        activity.initialiseLiveBusesOverlay()
        // Overlays connect in ascending order, then banners do the same.
        for (overlay in activity.overlays.sortedWith(MapClickOverlayOrder())) {
            overlay.connect(map, activity)
        }
        for (overlay in activity.banners.sortedWith(BannerDisplayOrder())) {
            overlay.connect(map, activity)
        }
        // Listeners are attached last, so the activity's handlers run only after every overlay and
        // banner is connected.
        map.setOnCameraIdleListener(activity::onCameraIdle)
        map.setOnCameraMoveListener(activity::onCameraMove)
        map.setOnMapLongClickListener(activity::onMapLongClick)
        map.setOnMapClickListener(activity::onMapClick)
        map.setOnMarkerClickListener(activity::onMarkerClick)
    }
}
