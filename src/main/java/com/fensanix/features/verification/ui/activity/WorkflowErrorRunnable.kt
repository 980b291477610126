/*
 * After a failed workflow request, re-enables the view, clears its tag and queues a snackbar with
 * the server's error text.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.puffin.R

class WorkflowErrorRunnable(private val ensureReadyActivity: Activity, readyActityAction: WorkflowActionErrorAction, errorResponse: Any?, statusCode: Any?) : Runnable {

    private val readyAction = readyActityAction
    private val payload = errorResponse
    private val statusCode = statusCode

    override fun run() {
        (statusCode as Number).toInt()
        payload as ErrorResponse?
        readyAction.view.isEnabled = true
        readyAction.view.setTag(null)
        // If the payload is null or has no error text, the generic unknown error string is shown;
        // this snackbar has no retry action.
        SnackbarUtils.queueSnackbar(readyAction.activity.snackbar,
                payload?.error ?: readyAction.activity.getString(R.string.generic_unknown_error),
                2)
    }
}
