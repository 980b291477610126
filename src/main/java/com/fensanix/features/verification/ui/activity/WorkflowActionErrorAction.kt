/*
 * Receives the failure callback of a workflow request with two untyped arguments. Holding the
 * activity's lock, and only while isReady() is true, it passes them with the stored view to
 * WorkflowErrorRunnable on the UI thread.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import android.view.View
import com.fensanix.framework.util.isReady

/**
 * The view is kept so the runnable can re-enable it and clear its tag.
 */
class WorkflowActionErrorAction(ensureReadyActivity: Activity?, val activity: VerificationActivity, val view: View) : Function2<Any?, Any?, Unit> {

    private val readyRunActivity = ensureReadyActivity

    override fun invoke(errorResponse: Any?, arg: Any?) {
        readyRunActivity?.let { ensureReadyActivity ->
            synchronized(ensureReadyActivity) {
                if (ensureReadyActivity.isReady()) {
                    ensureReadyActivity.runOnUiThread(WorkflowErrorRunnable(ensureReadyActivity, this, errorResponse, arg))
                }
            }
        }
    }
}
