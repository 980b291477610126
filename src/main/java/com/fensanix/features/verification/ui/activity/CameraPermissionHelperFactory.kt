/*
 * Builds a CameraPermissionHelper for the verification activity, with
 * CameraPermissionGrantedAction and a lambda that shows a dialog about the denied camera
 * permission.
 */
package com.fensanix.features.verification.ui.activity

import androidx.appcompat.app.AlertDialog
import com.fensanix.features.verification.legacy.CameraPermissionHelper
import com.fensanix.puffin.R

internal class CameraPermissionHelperFactory(private val activity: VerificationActivity) :
    () -> CameraPermissionHelper {
    override fun invoke() = CameraPermissionHelper(
        activity,
        CameraPermissionGrantedAction(activity)
    ) {
        // The positive button calls openPermissionSettings; cancel has a null listener, so it only
        // closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.verification_permissions_denied_title)
            .setMessage(R.string.verification_permissions_denied_camera)
            .setPositiveButton(
                R.string.verification_permissions_denied_settings
            ) { _, _ -> activity.openPermissionSettings() }.setNegativeButton(R.string.generic_cancel, null)
            .show()
    }
}
