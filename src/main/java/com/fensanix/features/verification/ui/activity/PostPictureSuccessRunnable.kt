/*
 * After a successful upload, closes the upload dialog, deletes the cropped image file and reloads
 * the screen's data from the API.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.puffin.util.FileUtils

class PostPictureSuccessRunnable(private val ensureReadyActivity: Activity, readyActityAction: PostPictureReadyAction) : Runnable {

    private val readyAction = readyActityAction

    override fun run() {
        readyAction.activity.postImageDialog.dismiss()
        FileUtils.deleteFile(readyAction.activity.croppedImageUri)
        // The three retrieved flags are all reset before loadFromApi() is called, so the reload
        // sees each of them as false.
        readyAction.activity.currentPictureRetrieved = false
        readyAction.activity.verificationsRetrieved = false
        readyAction.activity.verificationRequirementsRetrieved = false
        readyAction.activity.loadFromApi()
    }
}
