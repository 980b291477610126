/*
 * Checks that a non-null activity is ready while holding its lock, then runs a
 * WorkflowActionUiRunnable on that activity's UI thread.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import android.view.View
import com.fensanix.framework.util.isReady

class WorkflowActionReadyRun(
    private val activity: Activity?,
    val verificationActivity: VerificationActivity,
    val view: View
) : () -> Unit {

    override fun invoke() {
        // When the activity is null, nothing runs.
        if (activity != null) {
            synchronized(activity) {
                if(activity.isReady()){
                    activity.runOnUiThread(WorkflowActionUiRunnable(activity, this))
                }
            }
        }
    }
}
