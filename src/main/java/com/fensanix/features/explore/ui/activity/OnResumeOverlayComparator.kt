/*
 * Sorts items in ascending MapOverlay.order. Every item must be a MapOverlay, or the cast throws.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.features.explore.ui.overlays.MapOverlay

class OnResumeOverlayComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T) = (a as MapOverlay).order compareTo (b as MapOverlay).order

}
