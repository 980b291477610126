/*
 * Keeps one live feed of vehicle lists for the live-buses feature by polling a vehicles endpoint
 * through VehiclesHelper and passing each retrieved list to the caller's callback. Starting a new
 * feed, clearing or pausing first disposes the current subscription.
 */
package com.fensanix.features.livebuses.api.provider

import com.fensanix.api.VehicleFeature
import com.fensanix.api.helper.VehiclesHelper
import com.fensanix.features.explore.api.provider.VehiclesProvider
import com.fensanix.framework.di.FeatureScope
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject

@FeatureScope
class JourneyVehiclesProvider @Inject constructor(val vehiclesHelper: VehiclesHelper) : VehiclesProvider() {

    private var vehicleResponse: Disposable = Disposables.empty()

    override fun provideVehicles(href: String, callback: (arrayList: ArrayList<VehicleFeature>) -> Unit) {
        // The old poll is disposed before a new one starts, so only the newest href keeps sending
        // vehicles to a callback.
        vehicleResponse.dispose()
        vehicleResponse = vehiclesHelper.pollVehicles(href,
            retrieved = { response -> callback(response.vehicles) },
            retrieveError = { error, delay -> })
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
