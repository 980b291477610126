/*
 * Polls vehicle positions for one href and passes each retrieved vehicle list to the caller's
 * callback. A single subscription is held in vehicleResponse: each new request, clear and pause
 * dispose it first. Retrieve and network errors are ignored, so the callback simply receives no
 * update.
 */
package com.fensanix.features.explore.api.provider

import com.fensanix.api.VehicleFeature
import com.fensanix.api.helper.VehiclesHelper
import com.fensanix.framework.di.FeatureScope

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import javax.inject.Inject

@FeatureScope
class LineVehiclesProvider @Inject constructor(val vehiclesHelper: VehiclesHelper) : VehiclesProvider() {

    /**
     * Starts as an empty Disposable, so the first dispose() has nothing to cancel.
     */
    private var vehicleResponse: Disposable = Disposables.empty()

    override fun provideVehicles(href: String, callback: (ArrayList<VehicleFeature>) -> Unit) {
        // Cancels the poll for the previous href, so only one href's vehicles are ever delivered.
        vehicleResponse.dispose()
        vehicleResponse = vehiclesHelper.pollVehicles(href,
                retrieved = { callback(it.vehicles) },
                retrieveError = { _, _ -> },
                networkError = { })
    }

    override fun clear() {
        super.clear()
        vehicleResponse.dispose()
    }

    override fun pause() {
        super.pause()
        vehicleResponse.dispose()
    }
}
