/*
 * Compares overlays by their order value in ascending order; casting a non-MapOverlay element
 * throws ClassCastException.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.fensanix.features.explore.ui.overlays.MapOverlay

internal class MapClickOverlayComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as MapOverlay).order, (o2 as MapOverlay).order)
}
