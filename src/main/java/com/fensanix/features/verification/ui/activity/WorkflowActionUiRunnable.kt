package com.fensanix.features.verification.ui.activity

import android.app.Activity

/**
 * The photo step's action: opens the photo dialog of the verification screen.
 */
class WorkflowActionUiRunnable(private val ensureReadyActivity: Activity, readyRun: WorkflowActionReadyRun) : Runnable {

    private val readyRun = readyRun

    override fun run() {
        readyRun.verificationActivity.showPhotoDialog()
    }
}
