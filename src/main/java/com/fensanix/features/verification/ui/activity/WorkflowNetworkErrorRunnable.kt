/*
 * When a workflow request cannot reach the network, re-enables the view and clears its tag so it
 * can be tapped again, then queues the generic network error snackbar.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.puffin.R

class WorkflowNetworkErrorRunnable(private val ensureReadyActivity: Activity, readyActityAction: WorkflowActionNetworkErrorAction) : Runnable {

    private val readyAction = readyActityAction

    override fun run() {
        readyAction.view.isEnabled = true
        // Setting the tag to null undoes the true set on success, matching the server error path.
        readyAction.view.setTag(null)
        SnackbarUtils.queueSnackbar(readyAction.activity.snackbar,
            readyAction.activity.getString(R.string.generic_network_error),
            2)
    }
}
