/*
 * Reacts to the GPS helper's status code. For codes 0 and 1 it hides the GPS container, starts
 * listening and, after a last location arrives, enables the my-location layer on the loaded map.
 * Codes 2 to 4 show the container. Any other code queues an important error snackbar.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.moose.R
import com.fensanix.moose.util.MapHelper
import com.google.android.gms.maps.GoogleMap

@SuppressLint("MissingPermission")
class GpsStatusAction(
    private val fragment: JourneyPlannerFragment
) : () -> Unit {

    override fun invoke() {
        when (fragment.gpsHelper.getStatus()) {
            0, 1 -> {
                fragment.requireView().findViewById<RelativeLayout>(R.id.gps_container).visibility = View.GONE
                fragment.gpsHelper.listen()

                // The map listener is registered only inside the location callback, so the
                // my-location layer waits for a delivered location.
                fragment.gpsHelper.getLastLocation {
                    fragment.mapHelper.awaitMap(object : MapHelper.Listener {
                        override fun mapLoaded(map: GoogleMap) {
                            map.isMyLocationEnabled = true
                        }
                    })
                }
                Unit
            }
            2, 3, 4 -> {
                fragment.requireView().findViewById<RelativeLayout>(R.id.gps_container).visibility = View.VISIBLE
                Unit
            }
            else -> {
                SnackbarUtils.queueSnackbar(fragment.snackbar, R.string.gps_unknown_error, style = 2, important = true)
                Unit
            }
        }
    }
}
