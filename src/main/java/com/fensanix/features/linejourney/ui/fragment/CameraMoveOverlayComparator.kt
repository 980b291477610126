/*
 * Ranks overlays by ascending order value, casting each element to MapOverlay, which throws for
 * other types.
 */
package com.fensanix.features.linejourney.ui.fragment

import com.fensanix.features.explore.ui.overlays.MapOverlay

internal class CameraMoveOverlayComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as MapOverlay).order, (o2 as MapOverlay).order)
}
