/*
 * Called when storage permission is denied. It shows a dialog explaining the denial; the positive
 * button opens the permission settings through the activity, and the negative button only closes
 * the dialog.
 */
package com.fensanix.features.verification.ui.activity

import androidx.appcompat.app.AlertDialog
import com.fensanix.puffin.R

internal class StoragePermissionDeniedAction(val initializer: StoragePermissionHelperInitializer) : Function0<Unit> {
    override fun invoke() {
        // The activity is reached through the initializer that created this action.
        AlertDialog.Builder(initializer.activity)
            .setTitle(R.string.verification_permissions_denied_title)
            .setMessage(R.string.verification_permissions_denied_storage)
            .setPositiveButton(R.string.verification_permissions_denied_settings) { dialog, which -> initializer.activity.openPermissionSettings() }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
    }
}
