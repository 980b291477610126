/*
 * Shows a collapsible zoom prompt at the top of the activity's middle container while the map is
 * zoomed out too far and live buses are enabled. connect must run first: it stores the container
 * and preferences that shouldDisplay, display and clear all read, then shows the prompt at once if
 * needed. The private _isDisplayed flag ties display and clear together: display inflates the
 * prompt only while the flag is false, and clear removes it only while the flag is true and
 * shouldDisplay has become false.
 */
package com.fensanix.features.explore.ui.banners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fensanix.api.preference.MapPreferences
import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.features.explore.ui.overlays.StopsMapOverlay
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isVisible
import com.fensanix.framework.util.getParentView
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap

open class VehicleMapBanner : MapBanner() {

    companion object {
        /**
         * The camera must be below both this and VEHICLE_MIN_ZOOM, so whichever threshold is lower
         * decides; with VEHICLE_MIN_ZOOM at 1, zoom 0.5 passes that bound and zoom 1.0 does not.
         */
        val STOP_MIN_ZOOM = StopsMapOverlay.MIN_ZOOM
        val VEHICLE_MIN_ZOOM = 1
    }
    private var promptPreferences: PromptsPreferences? = null
    private var _isDisplayed = false
    override fun isDisplayed(): Boolean = _isDisplayed

    /**
     * A missing map or camera yields false, and && short-circuits, so preferences is read only
     * after both zoom checks pass; reaching it before connect throws because it is lateinit.
     */
    override fun shouldDisplay(): Boolean {
        val cameraPosition = map?.cameraPosition
        return cameraPosition != null
            && cameraPosition.zoom < STOP_MIN_ZOOM
            && cameraPosition.zoom < VEHICLE_MIN_ZOOM &&
            preferences.isLiveBusesEnabled()
    }

    private lateinit var preferences: MapPreferences

    override fun connect(map: GoogleMap, activity: Activity) {
        super.connect(map, activity)
        // The container and preferences are assigned before shouldDisplay and display run, since
        // both depend on them.
        bannerContainer = activity.findViewById<ViewGroup>(R.id.middle_container)
        preferences = MapPreferences(activity)
        promptPreferences = PromptsPreferences(activity)
        if (shouldDisplay()) {
            display()
        }
    }

    override fun clear() {
        val container = bannerContainer ?: return

        // Calling clear while the prompt is still wanted, or when it is not shown, does nothing.
        if (!shouldDisplay() && _isDisplayed) {
            val prompt = container.findViewById<View>(R.id.banner_vehicle_zoom)
            container.removeView(prompt)
            // The parent stays visible only if other banners remain in the container.
            container.getParentView().isVisible = container.childCount > 0
            _isDisplayed = false
        }
    }

    override fun display() {
        val container = bannerContainer ?: return

        var promptText = container.findViewById<TextView>(R.id.ux_prompt_text)

        if (!_isDisplayed) {
            val prompt = container.inflate(R.layout.banner_vehicle_zoom, false)
            // Index 0 places this prompt above any banners already in the container.
            container.addView(prompt, 0)
            container.getParentView().isVisible = true
            promptText = container.findViewById(R.id.ux_prompt_text)

            val tooltipIcon = prompt.findViewById<View>(R.id.tooltip_icon)
            tooltipIcon.setOnClickListener {
                // The current visibility is saved as the new collapsed state before toggling, so
                // visible text stores collapsed = true and then hides.
                preferences.setBannerZoomCollapsed(promptText.isVisible)
                promptText.isVisible = promptText.isVisible.not()
            }

            // The text starts expanded unless collapsed was saved, which keeps the last toggle
            // across displays.
            promptText.isVisible = this.preferences.isBannerZoomCollapsed().not()

            // Repeated display calls skip inflation from now on, so the prompt is never added
            // twice.
            _isDisplayed = true
        }
    }
}
