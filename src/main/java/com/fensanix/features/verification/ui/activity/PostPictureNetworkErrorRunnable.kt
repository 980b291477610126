/*
 * Runs on the UI thread after an upload could not reach the network, closing the upload dialog and
 * queuing the generic network error snackbar.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.puffin.R

class PostPictureNetworkErrorRunnable(private val ensureReadyActivity: Activity, readyActityAction: PostPictureNetworkErrorAction) : Runnable {

    private val readyAction = readyActityAction

    override fun run() {
        readyAction.activity.postImageDialog.dismiss()

        // The retry action calls postPicture() on the activity again. Unlike the server error
        // path, no text is read from a response here.
        SnackbarUtils.queueSnackbar(readyAction.activity.snackbar,
            readyAction.activity.getString(R.string.generic_network_error),
            readyAction.activity.getString(R.string.generic_retry),
            { readyAction.activity.postPicture() },
            2)
    }
}
