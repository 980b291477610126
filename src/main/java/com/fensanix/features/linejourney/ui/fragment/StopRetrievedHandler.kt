/*
 * Receives a stop-retrieved payload and, only when the fragment is non-null and isReady reports
 * true, posts its processing to the UI thread.
 */
package com.fensanix.features.linejourney.ui.fragment

import androidx.fragment.app.Fragment
import com.fensanix.framework.util.isReady

internal class StopRetrievedHandler(private val fragment: Fragment?, val mapFragment: LineJourneyMapFragment) : (Any?) -> Unit {
    override fun invoke(payload: Any?) {
        // A ready fragment with no activity makes the non-null assertion throw here.
        fragment?.takeIf { it.isReady() }?.let { it.activity!!.runOnUiThread(StopRetrievedRunnable(it, this, payload)) }
    }

}
