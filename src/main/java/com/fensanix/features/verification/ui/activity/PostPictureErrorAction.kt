/*
 * Receives the failure callback of a picture upload and passes both arguments to
 * PostPictureErrorRunnable on the UI thread. The hand-off holds the activity's lock and happens
 * only while isReady() is true; with a null activity the callback is dropped.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.framework.util.isReady

class PostPictureErrorAction(ensureReadyActivity: Activity?, val activity: VerificationActivity) : Function2<Any?, Any?, Unit> {

    private val readyRunActivity = ensureReadyActivity

    override fun invoke(errorResponse: Any?, arg: Any?) {
        readyRunActivity?.let { ensureReadyActivity ->
            synchronized(ensureReadyActivity) {
                if (ensureReadyActivity.isReady()) {
                    ensureReadyActivity.runOnUiThread(PostPictureErrorRunnable(ensureReadyActivity, this, errorResponse, arg))
                }
            }
        }
    }
}
