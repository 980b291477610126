/*
 * On the UI thread, and only while the fragment is still ready, stores the retrieved stop as the
 * map's starting stop and redraws the markers.
 */
package com.fensanix.features.linejourney.ui.fragment

import androidx.fragment.app.Fragment
import com.fensanix.features.linejourney.api.StopRetrievedEvent
import com.fensanix.framework.util.isReady

internal class StopRetrievedRunnable(private val fragment: Fragment, private val handler: StopRetrievedHandler, val payload: Any?) : Runnable {
    override fun run() {
        if (fragment.isReady()) {
            (payload as StopRetrievedEvent).run retrieved@{
                handler.mapFragment.apply {
                    startingStop = this@retrieved.stop
                    drawMarkers()
                }
            }
        }
    }

}
