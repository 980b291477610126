package com.fensanix.features.explore.ui.banners

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fensanix.api.preference.MapPreferences
import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.features.explore.ui.overlays.StopsMapOverlay
import com.fensanix.framework.util.getParentView
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isVisible
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap

/**
 * Front end for the banner that prompts the user to zoom in.
 * Whether it is shown depends on the current map zoom and on whether
 * live buses are enabled in the MapPreferences. Tapping the tooltip
 * icon collapses or expands the prompt text, and the choice is
 * remembered in the MapPreferences.
 */
open class StopsMapBanner : MapBanner() {

    companion object {
        val STOP_MIN_ZOOM = StopsMapOverlay.MIN_ZOOM
        val VEHICLE_MIN_ZOOM = 1
    }

    private lateinit var preferences: MapPreferences
    private lateinit var promptPreferences: PromptsPreferences
    private var _isDisplayed: Boolean = false

    override fun isDisplayed(): Boolean {
        return _isDisplayed
    }

    /**
     * A missing camera counts as zoom 0. With live buses off, the banner shows below
     * STOP_MIN_ZOOM. With live buses on, it shows only from VEHICLE_MIN_ZOOM up to below
     * STOP_MIN_ZOOM.
     */
    override fun shouldDisplay(): Boolean {
        val zoom = map?.cameraPosition?.zoom ?: 0f
        if (zoom < STOP_MIN_ZOOM && !preferences.isLiveBusesEnabled) {
            return true
        }
        if (zoom < VEHICLE_MIN_ZOOM) {
            return !preferences.isLiveBusesEnabled
        }
        return zoom < STOP_MIN_ZOOM
    }

    override fun connect(map: GoogleMap, activity: Activity) {
        super.connect(map, activity)
        this.bannerContainer = activity.findViewById(R.id.middle_container)
        this.preferences = MapPreferences(activity)
        this.promptPreferences = PromptsPreferences(activity)

        if (shouldDisplay()) {
            display()
        }
    }

    override fun clear() {
        bannerContainer?.apply {
            if (!shouldDisplay() && _isDisplayed) {
                val banner = findViewById<View>(R.id.banner_zoom)
                removeView(banner)

                // Hide the middle container if it has no child views left
                getParentView().setVisible(childCount > 0)
                _isDisplayed = false
            }
        }
    }

    override fun display() {
        if (!_isDisplayed) {
            bannerContainer?.apply {
                val content = inflate(R.layout.banner_stop_zoom, false)

                // Index 0 keeps the zoom prompt above any pinned journey views in the shared
                // container.
                addView(content, 0)
                getParentView().setVisible(true)

                val text = findViewById<TextView>(R.id.ux_prompt_text)
                content.findViewById<View>(R.id.tooltip_icon).setOnClickListener {
                    // Stores the state being switched to: a visible text is about to be hidden, so
                    // the prompt is saved as collapsed.
                    preferences.isBannerZoomCollapsed = text.isVisible
                    text.setVisible(!text.isVisible)
                }

                // Restores the remembered collapsed state each time the banner is created.
                text.setVisible(!preferences.isBannerZoomCollapsed)
                _isDisplayed = true
            }
        }
    }
}
