/*
 * Base class for banners shown over a map. Subclasses report whether they should show and whether
 * they are shown. connect stores the map and activity, and disconnect drops both references.
 */
package com.fensanix.features.explore.ui.banners

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap

abstract class MapBanner {

    var activity: Activity? = null
    var map: GoogleMap? = null
    var bannerContainer: ViewGroup? = null

    var order: Int = 0

    abstract fun isDisplayed(): Boolean

    abstract fun shouldDisplay(): Boolean

    open fun clear() {

    }

    open fun display() {

    }

    open fun connect(map: GoogleMap, activity: Activity) {
        this.map = map
        this.activity = activity
    }

    open fun disconnect() {
        this.activity = null
        this.map = null
    }
}
