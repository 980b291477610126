package com.fensanix.features.verification.ui.activity

/**
 * Runs once the storage may be read: the user picks a photo from the gallery.
 */
internal class StoragePermissionGrantedAction(private val activity: VerificationActivity) : () -> Unit {
    override fun invoke() {
        activity.choosePhoto()
    }
}
