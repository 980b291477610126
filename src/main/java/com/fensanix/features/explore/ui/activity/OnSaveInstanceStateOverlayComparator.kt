/*
 * Uses the same ordering as OnResumeOverlayComparator: ascending MapOverlay.order, with a cast
 * that throws for items that are not overlays.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.features.explore.ui.overlays.MapOverlay

class OnSaveInstanceStateOverlayComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return (a as MapOverlay).order compareTo (b as MapOverlay).order
    }

}
