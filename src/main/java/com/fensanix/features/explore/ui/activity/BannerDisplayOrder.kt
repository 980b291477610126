/*
 * Sorts map banners by ascending order value; a non-MapBanner element throws ClassCastException.
 */
package com.fensanix.features.explore.ui.activity

import com.fensanix.features.explore.ui.banners.MapBanner
import java.util.Comparator

class BannerDisplayOrder<T> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues((a as MapBanner).order, (b as MapBanner).order)
}
