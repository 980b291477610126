/*
 * Wraps three calls on an injected TicketsApiService in callback-style subscriptions: fetching
 * tickets, activating a ticket by link, and fetching the user's permits. Each method subscribes at
 * once, switches delivery to the Android main thread, passes the result to retrieved, and routes
 * failures through ApiUtils.handleHttpError with the two optional error callbacks. Callers keep
 * the returned Disposable so they can cancel the subscription.
 */
package com.fensanix.features.tickets.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.permits.api.PermitsApiEmbeds
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TicketsHelper @Inject constructor(
    private val service: TicketsApiService
) {

    /**
     * retrieved defaults to a no-op, so a call with no arguments still sends the request; null
     * error callbacks are passed unchanged to handleHttpError.
     */
    fun getTickets(
        retrieved: (SingleHal<TicketsApiEmbeds>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service
            .getTickets()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data -> retrieved(data) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * link goes unchanged to the service; the activated UserTicket reaches retrieved on the main
     * thread.
     */
    fun activateTicket(
        link: String,
        retrieved: (UserTicket) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {

        return service
            .activateTicket(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data -> retrieved(data) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * Permits are fetched through the tickets service and arrive typed with PermitsApiEmbeds.
     */
    fun getUserPermits(
        retrieved: (SingleHal<PermitsApiEmbeds>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service
                .getUserPermits()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { data -> retrieved(data) },
                        ApiUtils.handleHttpError(retrieveError, networkError)
                )
    }
}
