/*
 * Bridges a Kotlin lambda to the map's camera-idle callback, calling it each time the camera
 * settles.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.google.android.gms.maps.GoogleMap

internal class CameraIdleListenerAdapter(private val function: () -> Unit) : GoogleMap.OnCameraIdleListener {
    override fun onCameraIdle() = function.invoke()
}
