/*
 * Callable object that forwards each invocation to the given fragment's onCameraMove method.
 */
package com.fensanix.features.linejourney.ui.fragment

internal class CameraMoveReference(private val receiver: LineJourneyMapFragment) : () -> Unit {
    override fun invoke() = receiver.onCameraMove()
}
