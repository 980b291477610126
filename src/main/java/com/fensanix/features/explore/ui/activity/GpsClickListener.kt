/*
 * Handles taps on the current-location button. It logs the tap, acts on the status reported by the
 * activity's gpsHelper, and then lets RefreshGpsAction redraw the button.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.framework.util.SnackbarUtils
import android.view.View
import com.fensanix.framework.util.zoomTo
import com.fensanix.moose.R
import com.fensanix.moose.ui.dialog.GpsDialog
import com.fensanix.moose.util.MooseTracker

internal class GpsClickListener(
    private val activity: ExploreActivity,
    private val updateIconStatus: RefreshGpsAction
) : View.OnClickListener {

    override fun onClick(view: View?) {
        MooseTracker.tappedCurrentLocation(activity)
        // Status codes as reported by GpsHelper.getStatus()
        when (activity.gpsHelper.getStatus()) {
            3 -> activity.gpsHelper.requestPermission()
            0,
            1 -> {
                // Clearing disabledTracking lets RefreshGpsAction resume listening on later
                // refreshes, while listen() starts location updates right away.
                activity.disabledTracking = false
                activity.gpsHelper.listen()

                // Once the last known fix arrives, the map turns on its location layer and zooms
                // to level 17 on that fix.
                activity.gpsHelper.getLastLocation { lastLocation ->
                    activity.mapHelper.map {
                        it.isMyLocationEnabled = true
                        it.zoomTo(lastLocation, 17f)
                    }
                }
            }
            2 -> activity.gpsHelper.showDisabledDialog(activity)
            4 -> GpsDialog(activity).show()
            else -> SnackbarUtils.queueSnackbar(activity.snackbar, R.string.gps_unknown_error, style = 2, length = 0)
        }

        // This runs after every branch, so the icon always shows the status this tap left behind.
        updateIconStatus()
    }

}
