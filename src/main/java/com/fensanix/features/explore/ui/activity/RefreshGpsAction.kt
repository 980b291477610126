/*
 * Redraws the current-location button to match the gpsHelper status and keeps the map's
 * my-location layer and location updates in step with it. It first resets the button tint to the
 * primary color. The status then decides the icon, the tint and whether tracking runs. Tooltips
 * are refreshed last.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.framework.util.asColorStateList
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setImageResource
import com.fensanix.moose.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class RefreshGpsAction(private val activity: ExploreActivity) : () -> Unit {

    override fun invoke() {
        val currentLocation = activity.findViewById<FloatingActionButton>(R.id.current_location)
        // Resetting the tint first keeps an earlier error tint from staying on after the status
        // recovers.
        currentLocation.backgroundTintList = R.attr.base1_primary.resolveColor(activity).asColorStateList()

        // Status codes as reported by GpsHelper.getStatus()
        when (activity.gpsHelper.getStatus()) {
            0 -> {
                activity.findViewById<FloatingActionButton>(R.id.current_location).apply {
                    setImageResource(R.drawable.ic_gps, R.attr.text_base1_primary.resolveColor(activity))
                }
                activity.mapHelper.map { it.isMyLocationEnabled = true }

                // Listening resumes here only while disabledTracking is false, and
                // GpsClickListener clears that flag on a tap.
                if (!activity.disabledTracking) {
                    activity.gpsHelper.listen()
                }
            }
            // Status 1 shows the normal icon but leaves the map layer and listening as they are.
            1 -> {
                activity.findViewById<FloatingActionButton>(R.id.current_location).apply {
                    setImageResource(R.drawable.ic_gps, R.attr.text_base1_primary.resolveColor(activity))
                }
            }
            else -> {
                activity.findViewById<FloatingActionButton>(R.id.current_location).apply {
                    setImageResource(R.drawable.ic_gps_off, R.attr.text_error_primary.resolveColor(activity))
                    currentLocation.backgroundTintList = R.attr.error_primary.resolveColor(activity).asColorStateList()
                }
            }
        }

        activity.refreshTooltips()
    }

}
