/*
 * Builds the activity's StoragePermissionHelper with a granted action and a denied action. The
 * denied action receives this initializer so it can reach the activity.
 */
package com.fensanix.features.verification.ui.activity

import com.fensanix.features.verification.legacy.StoragePermissionHelper

internal class StoragePermissionHelperInitializer(val activity: VerificationActivity) : Function0<StoragePermissionHelper> {
    override fun invoke(): StoragePermissionHelper {
        return StoragePermissionHelper(activity, StoragePermissionGrantedAction(activity), StoragePermissionDeniedAction(this))
    }
}
