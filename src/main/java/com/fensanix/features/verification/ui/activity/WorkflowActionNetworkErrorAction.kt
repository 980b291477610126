package com.fensanix.features.verification.ui.activity

import android.app.Activity
import android.view.View
import com.fensanix.framework.util.isReady

/**
 * Network failure callback for a workflow action tied to the tapped view. It runs
 * WorkflowNetworkErrorRunnable on the UI thread while the activity is ready.
 */
class WorkflowActionNetworkErrorAction(ensureReadyActivity: Activity?, val activity: VerificationActivity, val view: View) : Function0<Unit> {

    private val readyRunActivity = ensureReadyActivity

    override fun invoke() {
        readyRunActivity?.let { ensureReadyActivity ->
            synchronized(ensureReadyActivity) {
                if (ensureReadyActivity.isReady()) {
                    ensureReadyActivity.runOnUiThread(WorkflowNetworkErrorRunnable(ensureReadyActivity, this))
                }
            }
        }
    }
}
