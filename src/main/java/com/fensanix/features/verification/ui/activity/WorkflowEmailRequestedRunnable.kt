/*
 * After a successful workflow request, disables the view, sets its tag to true and queues a
 * snackbar saying the email was requested.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.puffin.R
import retrofit2.Response

class WorkflowEmailRequestedRunnable(private val ensureReadyActivity: Activity, readyActityAction: WorkflowActionReadyAction, requestAdminResponse: Any?) : Runnable {

    private val readyAction = readyActityAction
    private val payload = requestAdminResponse

    override fun run() {
        // This cast throws if the payload is not a retrofit2 Response.
        val adminResponse = payload as Response<*>
        readyAction.view.isEnabled = false
        // The error runnables set this tag back to null and re-enable the view, so a tag of true
        // marks a request that succeeded.
        readyAction.view.setTag(true)
        SnackbarUtils.queueSnackbar(readyAction.activity.snackbar, readyAction.activity.getString(R.string.verification_email_request), 1)
    }
}
