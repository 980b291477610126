/*
 * Switches the verification screen to its error state, sets the error title to the network error
 * text, and makes the retry button reload from the API.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.puffin.R

class ShowNetworkErrorRunnable(private val ensureReadyActivity: Activity, private val activity: VerificationActivity) : Runnable {

    override fun run() {
        activity.viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
        val errorState = activity.findViewById<View>(R.id.error_state)
        // Both views are looked up inside the error_state view; this cast throws if error_title is
        // not a TextView.
        val title = errorState.findViewById<View>(R.id.error_title) as TextView
        title.text = activity.getString(R.string.generic_network_error)

        val retry = errorState.findViewById<View>(R.id.error_retry)
        // Each run replaces the retry listener, so repeated errors never stack listeners.
        retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only verificationsRetrieved is reset here, while the upload success path resets
                // all three flags before loading.
                activity.verificationsRetrieved = false
                activity.loadFromApi()
            }
        })
    }
}
