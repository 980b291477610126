/*
 * Responds to a choice in an earlier dialog by showing a second dialog that explains photo upload
 * and offers take-photo and gallery buttons. Each button listener gets this object, to reach the
 * activity, and the shown dialog, so it can close the dialog after acting.
 */
package com.fensanix.features.verification.ui.activity

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fensanix.puffin.R

internal class PhotoClickListener(val activity: VerificationActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // show() builds and displays the dialog and returns it, so the buttons in the inflated
        // layout can be found only after this call.
        val dialogView = AlertDialog.Builder(activity)
            .setTitle(R.string.verification_guide_uploading_a_photo)
            .setView(R.layout.dialog_verification_photo_instructions)
            .show()
        // A button that cannot be found gets no listener, and nothing fails.
        val takePhotoButton = dialogView?.findViewById<View>(R.id.dialog_verification_take_a_photo_button)
        if (takePhotoButton != null) {
            takePhotoButton.setOnClickListener(TakePhotoClickListener(this, dialogView))
        }
        val chooseGalleryButton = dialogView?.findViewById<View>(R.id.dialog_verification_choose_gallery_button)
        if (chooseGalleryButton != null) {
            chooseGalleryButton.setOnClickListener(ChoosePhotoClickListener(this, dialogView))
        }
    }
}
