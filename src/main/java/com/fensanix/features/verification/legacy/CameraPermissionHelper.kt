/*
 * Wraps the runtime request for camera access and turns its outcome into one of two callbacks.
 * requestPermission calls accepted at once when access is already held, shows an explanation
 * dialog when the system says a rationale is due, and otherwise asks the system directly. The
 * system's answer arrives in the activity, which must pass it to respondPermission to trigger the
 * callbacks.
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

class CameraPermissionHelper(
        val activity: Activity,
        val accepted: () -> Unit = {},
        val denied: () -> Unit = {}){

    companion object{
        const val PERMISSION = Manifest.permission.CAMERA
        /**
         * Request code for the camera prompt. respondPermission does not check it, so the activity
         * should forward only results carrying this code.
         */
        const val REQUEST_CAMERA_PERMISSION = 3
    }

    fun hasPermission(): Boolean {
        //Return true if the SDK is below version 23, or if the permission is granted for version
        //23+
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(
                         activity,PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(){
        if(!hasPermission()){
           // True after an earlier refusal, so the user first sees why the camera is needed; Retry
           // asks again, and its answer still comes through respondPermission.
           if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
               AlertDialog.Builder(activity)
                       .setTitle(R.string.verification_permissions_denied_title)
                       .setMessage(R.string.verification_permissions_camera_rationale)
                       .setPositiveButton(R.string.generic_retry
                               , object : DialogInterface.OnClickListener {
                           override fun onClick(di: DialogInterface, i: Int) {
                               //show request again
                               ActivityCompat.requestPermissions(activity,
                                       arrayOf(PERMISSION),
                                       REQUEST_CAMERA_PERMISSION)
                           }
                       }).setNegativeButton(R.string.generic_cancel,
                               object : DialogInterface.OnClickListener {
                                   override fun onClick(di: DialogInterface, i: Int) { //track camera permissions not granted
                                       PuffinTracker.cameraPermissionStatus(activity, false)
                                       denied()
                                   }
                               }).show()
               // Returning here keeps the dialog from being followed by a second, immediate system
               // prompt.
               return
           }

            //request permission if it has not been denied before
            ActivityCompat.requestPermissions(activity, arrayOf(PERMISSION),  REQUEST_CAMERA_PERMISSION)
        }else{
            accepted()
        }
    }

    fun respondPermission(permissions: Array<out String>, grantResults: IntArray){
        // Empty arrays, as when the prompt is dismissed, call nothing; for example, permissions
        // [CAMERA] with results [PERMISSION_DENIED] calls denied once.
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
