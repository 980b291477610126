/*
 * Bridges a Kotlin lambda to the map's camera-move callback, calling it on every camera movement.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.google.android.gms.maps.GoogleMap

internal class CameraMoveListenerAdapter(private val function: () -> Unit) : GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() = function.invoke()
}
