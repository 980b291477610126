/*
 * Sorts items in ascending MapBanner.order. Every item must be a MapBanner, or the cast throws.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.features.explore.ui.banners.MapBanner

class OnResumeBannerComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T) = (a as MapBanner).order compareTo (b as MapBanner).order

}
