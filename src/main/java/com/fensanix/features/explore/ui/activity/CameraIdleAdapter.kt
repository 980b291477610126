/*
 * Forwards each map camera-idle callback to the wrapped no-argument lambda.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap

class CameraIdleAdapter(private val function: () -> Unit) : GoogleMap.OnCameraIdleListener {

    override fun onCameraIdle() = function()

}
