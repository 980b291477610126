/*
 * Base for live vehicle sources: every member has an empty body, so a subclass overrides only the
 * calls it needs and the others do nothing.
 */
package com.fensanix.features.explore.api.provider

import android.app.Activity

import com.fensanix.api.VehicleFeature

import com.google.android.gms.maps.GoogleMap

abstract class VehiclesProvider {

    /**
     * Loads the vehicles at href and hands each batch to callback.
     */
    open fun provideVehicles(href: String, callback: (ArrayList<VehicleFeature>) -> Unit) {
    }

    open fun clear() {
    }

    open fun pause() {
    }

    open fun vehicleMarkerTapped(vehicle: VehicleFeature, map: GoogleMap, activity: Activity) {
    }

    open fun vehicleMarkerDismissed(map: GoogleMap, activity: Activity) {
    }
}
