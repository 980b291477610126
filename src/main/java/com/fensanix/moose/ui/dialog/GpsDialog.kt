package com.fensanix.moose.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.fensanix.framework.util.gps.GpsUtils
import com.fensanix.moose.R

/**
 * This dialog informs users that location services/GPS are disabled.
 * A click on the positive button should open the device settings, where location services/GPS
 * can be enabled.
 */
class GpsDialog(context: Context) : AlertDialog(context) {

    init {
        // The view is inflated without a parent. setView then places it inside the dialog's own
        // layout.
        val view = View.inflate(context, R.layout.dialog_gps_disabled, null)
        setView(view)

        // The button only opens settings. This dialog never checks whether location was enabled
        // afterwards.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.no_gps_button_settings)
        ) { _, _ -> GpsUtils.openSettings(context) }

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_close)) { _, _ -> this.dismiss() }
    }

}
