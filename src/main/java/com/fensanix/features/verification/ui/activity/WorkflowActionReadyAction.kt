/*
 * Receives the success callback of a workflow request and passes the response to
 * WorkflowEmailRequestedRunnable on the UI thread. The hand-off holds the activity's lock and
 * happens only while isReady() is true; with a null activity nothing happens.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import android.view.View
import com.fensanix.framework.util.isReady

/**
 * The view is kept so the runnable can disable it and tag it.
 */
class WorkflowActionReadyAction(ensureReadyActivity: Activity?, val activity: VerificationActivity, val view: View) : Function1<Any?, Unit> {

    private val readyRunActivity = ensureReadyActivity

    override fun invoke(adminResponse: Any?) {
        readyRunActivity?.let { ensureReadyActivity ->
            synchronized(ensureReadyActivity) {
                if (ensureReadyActivity.isReady()) {
                    ensureReadyActivity.runOnUiThread(WorkflowEmailRequestedRunnable(ensureReadyActivity, this, adminResponse))
                }
            }
        }
    }
}
