/*
 * Runs on the UI thread after a failed picture upload. It closes the upload dialog and queues a
 * snackbar that shows the server's error text and has a retry action that calls postPicture()
 * again.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.puffin.R

class PostPictureErrorRunnable(private val ensureReadyActivity: Activity, readyActityAction: PostPictureErrorAction, postPictureError: Any?, statusCode: Any?) : Runnable {

    private val readyAction = readyActityAction
    private val payload = postPictureError
    private val statusCode = statusCode

    override fun run() {
        (statusCode as Number).toInt()
        payload as ErrorResponse?

        readyAction.activity.postImageDialog.dismiss()

        // If the payload is null or has no error text, the generic unknown error string is shown.
        SnackbarUtils.queueSnackbar(readyAction.activity.snackbar,
                payload?.error ?: readyAction.activity.getString(R.string.generic_unknown_error),
                readyAction.activity.getString(R.string.generic_retry),
                { readyAction.activity.postPicture() },
                2)
    }
}
