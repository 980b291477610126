/*
 * Sorts map overlays by ascending order value; a non-MapOverlay element throws ClassCastException.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.features.explore.ui.overlays.MapOverlay
import java.util.Comparator

class DestroyOverlayOrder<T> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues((a as MapOverlay).order, (b as MapOverlay).order)
}
