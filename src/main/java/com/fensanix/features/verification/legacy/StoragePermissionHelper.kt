/*
 * Handles the runtime request for reading external storage, ending in either the accepted or the
 * denied callback. If access is held, requestPermission calls accepted straight away; if the
 * system wants a rationale, a dialog explains it first; otherwise the system prompt appears.
 * respondPermission must be given the results the activity receives, since only it turns a system
 * answer into a callback.
 */
package com.fensanix.features.verification.legacy

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class StoragePermissionHelper(
        val activity: Activity,
        val accepted: () -> Unit = {},
        val denied: () -> Unit = {}
        ){

    companion object{
        const val PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE
        /**
         * Differs from the camera helper's code 3, which lets the activity tell the two results
         * apart before forwarding them here.
         */
        const val REQUEST_STORAGE_PERMISSION = 2
    }

    fun hasPermission(): Boolean {
        //Return true if the SDK is below version 23, or if the permission is granted for version
        //23+

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
                        activity,
                        PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(){
        if(!hasPermission()){

            // This branch runs when the user has refused before: Cancel records the refusal and
            // calls denied, while Retry shows the system prompt again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {

                AlertDialog.Builder(activity)
                        .setTitle(R.string.verification_permissions_denied_title)
                        .setMessage(R.string.verification_permissions_storage_rationale)
                        .setPositiveButton(R.string.generic_retry
                                , object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                //show request again
                                ActivityCompat.requestPermissions(activity,
                                        arrayOf(PERMISSION),
                                        REQUEST_STORAGE_PERMISSION)
                            }
                        }).setNegativeButton(R.string.generic_cancel
                       , object : DialogInterface.OnClickListener {
                              override fun onClick(di: DialogInterface, i: Int) { //track storage permissions not granted
                                  PuffinTracker.storagePermissionStatus(activity, false)
                                  denied()
                              }
                          }).show()

                // Skips the direct request below, so only the dialog is on screen.
                return
            }
            //request permission if it has not been denied before
            ActivityCompat.requestPermissions(activity, arrayOf(PERMISSION),  REQUEST_STORAGE_PERMISSION)
        }else{
            accepted()
        }
    }

    fun respondPermission(permissions: Array<out String>, grantResults: IntArray){
        permissions.forEachIndexed { index, permission ->
            if (permission == PERMISSION && index < grantResults.size) {
                if(grantResults[index] != PackageManager.PERMISSION_GRANTED){
                    denied()
                }
                else{
                    accepted()
                }
            }
        }
    }
}
