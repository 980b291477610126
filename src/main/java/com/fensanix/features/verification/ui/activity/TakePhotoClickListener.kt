/*
 * Handles a tap on the take-photo button of the instructions dialog by logging the tap, starting
 * the camera permission request, and then closing the dialog if one was passed.
 */
package com.fensanix.features.verification.ui.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fensanix.puffin.util.PuffinTracker

internal class TakePhotoClickListener(private val photoClickListener: PhotoClickListener, private val dialog: AlertDialog?) : View.OnClickListener {
    override fun onClick(v: View) {
        PuffinTracker.tappedTakePhoto(photoClickListener.activity)
        photoClickListener.activity.cameraPermissionHelper.requestPermission()
        dialog?.dismiss()
    }
}
