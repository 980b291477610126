/*
 * Base for map shape sources: items starts empty, and clear and displayShapes do nothing until a
 * subclass overrides them.
 */
package com.fensanix.features.explore.api.provider

import android.app.Activity

import com.google.android.gms.maps.GoogleMap

abstract class ShapesProvider {
    open val items: ArrayList<Any> = arrayListOf()

    open fun clear() {
    }

    open fun displayShapes(map: GoogleMap, activity: Activity) {
    }
}
