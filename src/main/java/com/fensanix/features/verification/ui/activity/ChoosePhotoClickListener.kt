/*
 * Handles a tap on the gallery button of the photo instructions dialog by logging the tap,
 * starting the storage permission request through the activity's helper, and then closing the
 * dialog.
 */
package com.fensanix.features.verification.ui.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fensanix.puffin.util.PuffinTracker

internal class ChoosePhotoClickListener(private val photoClickListener: PhotoClickListener, private val dialog: AlertDialog?) : View.OnClickListener {
    override fun onClick(v: View) {
        PuffinTracker.tappedChoosePhoto(photoClickListener.activity)
        photoClickListener.activity.storagePermissionHelper.requestPermission()
        // A null dialog is skipped; the tap is still logged and the permission request is still
        // made.
        dialog?.dismiss()
    }
}
