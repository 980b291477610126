/*
 * Turns calls on the vehicles API service into callbacks delivered on the Android main thread.
 * Each method takes the service's stream, moves delivery to the main thread, and subscribes with
 * the success callback plus an error handler that ApiUtils.handleHttpError builds from the
 * optional retrieveError and networkError callbacks. Callers keep the returned Disposable to
 * cancel.
 */
package com.fensanix.api.helper

import com.fensanix.api.Vehicle
import com.fensanix.api.VehiclesResponse
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds no state besides the injected service, so one shared instance can serve all callers.
 */
@Singleton
class VehiclesHelper @Inject constructor(private val service: VehiclesApiService) {

    fun getVehicles(link: String,
                    retrieved: (VehiclesResponse) -> Unit = {},
                    retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                    networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getVehicles(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun getVehicle(id: String,
                   retrieved: (Vehicle) -> Unit = {},
                   retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                   networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getVehicle(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    /**
     * timeout is the pause after each completed response, not a request deadline: with 10000 the
     * next request starts ten seconds after the previous one finishes. An error ends polling, and
     * disposing the result is the only other way to stop it.
     */
    fun pollVehicles(link: String,
                     timeout: Long = 10000,
                     retrieved: (VehiclesResponse) -> Unit = {},
                     retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                     networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getVehicles(link)
                .observeOn(AndroidSchedulers.mainThread())
                // Repeat the request each time it completes, after waiting timeout milliseconds
                .repeatWhen { it.delay(timeout, TimeUnit.MILLISECONDS) }
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }
}
