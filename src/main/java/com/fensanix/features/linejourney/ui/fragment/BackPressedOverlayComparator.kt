/*
 * Sorts overlays by ascending order value; any element that is not a MapOverlay throws
 * ClassCastException.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.fensanix.features.explore.ui.overlays.MapOverlay

internal class BackPressedOverlayComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as MapOverlay).order, (o2 as MapOverlay).order)
}
