/*
 * Wraps two ticket-service requests, for tickets and for user permits, in callback-style calls.
 * Each call subscribes to the service's Observable and moves delivery to the Android main thread.
 * Success goes to the retrieved lambda, and failures go through ApiUtils.handleHttpError to the
 * optional error callbacks. The returned Disposable lets the caller cancel the request.
 */
package com.fensanix.api.helper

import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.permits.api.PermitsApiEmbeds
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.helpers.TicketsApiService
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BackgroundTicketsHelper @Inject constructor(private val service: TicketsApiService) {

    /**
     * Get the information about the users tickets.
     */
    fun getTickets(retrieved: (SingleHal<TicketsApiEmbeds>) -> Unit = {}, retrieveError: ((ErrorResponse, Int) -> Unit)? = null, networkError: (() -> Unit)? = null): Disposable {
        // observeOn comes before subscribe so that both the success and the error handler run on
        // the main thread; the default retrieved lambda ignores the result.
        return service.getTickets()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { retrieved.invoke(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError)
                )
    }

    /**
     * Get the users permits.
     */
    fun getUserPermits(retrieved: (SingleHal<PermitsApiEmbeds>) -> Unit = {}, retrieveError: ((ErrorResponse, Int) -> Unit)? = null, networkError: (() -> Unit)? = null): Disposable {
        // Same flow as getTickets, with the permits payload type.
        return service.getUserPermits()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { retrieved.invoke(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError)
                )
    }

}
