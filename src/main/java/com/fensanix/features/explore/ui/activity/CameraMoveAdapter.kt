/*
 * Forwards each map camera-move callback to the wrapped no-argument lambda.
 */
package com.fensanix.features.explore.ui.activity

import com.google.android.gms.maps.GoogleMap

class CameraMoveAdapter(private val function: () -> Unit) : GoogleMap.OnCameraMoveListener {

    override fun onCameraMove() = function()

}
