/*
 * Sorts overlays ascending by order value, treating every element as a MapOverlay, so other types
 * throw.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.fensanix.features.explore.ui.overlays.MapOverlay

internal class MarkerClickOverlayComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as MapOverlay).order, (o2 as MapOverlay).order)
}
