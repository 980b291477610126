package com.fensanix.features.verification.ui.activity

/**
 * Runs once the camera may be used: the camera app takes the photo.
 */
internal class CameraPermissionGrantedAction(private val activity: VerificationActivity) : () -> Unit {
    override fun invoke() {
        activity.takePhoto()
    }
}
