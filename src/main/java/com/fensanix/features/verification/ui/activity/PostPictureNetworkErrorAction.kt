/*
 * Receives the no-network callback of a picture upload. Holding the activity's lock, and only
 * while isReady() is true, it runs PostPictureNetworkErrorRunnable on the UI thread; with a null
 * activity nothing happens.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.framework.util.isReady

class PostPictureNetworkErrorAction(ensureReadyActivity: Activity?, val activity: VerificationActivity) : Function0<Unit> {

    private val readyRunActivity = ensureReadyActivity

    override fun invoke() {
        readyRunActivity?.let { ensureReadyActivity ->
            synchronized(ensureReadyActivity) {
                if (ensureReadyActivity.isReady()) {
                    ensureReadyActivity.runOnUiThread(PostPictureNetworkErrorRunnable(ensureReadyActivity, this))
                }
            }
        }
    }
}
