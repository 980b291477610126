/*
 * Wraps each topups request of the injected service in an RxJava subscription whose results arrive
 * on the Android main thread. Every method takes the same path: it calls the service, switches
 * delivery with observeOn, and subscribes. A success value goes to retrieved, and errors go to a
 * consumer that ApiUtils.handleHttpError builds from the two optional error callbacks. The only
 * shared state is the service reference, so the methods can be called in any order. Each method
 * returns the Disposable, and disposing it stops further callbacks, for example when a screen
 * closes.
 */
package com.fensanix.features.tickets.api.helpers

import com.fensanix.api.Hal
import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.TopupsApiEmbeds
import com.fensanix.features.tickets.api.TopupsApiLinks
import com.fensanix.framework.util.ApiUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared by every injection site, and it holds nothing but the service reference.
 */
@Singleton
class TopupsHelper @Inject constructor(
    private val service: TopupsApiService
) {

    /**
     * retrieved defaults to a no-op, so a caller that only needs to fire the request or react to
     * errors can leave it out.
     */
    fun getUserTopups(
        retrieved: (Hal<TopupsApiEmbeds, TopupsApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        // observeOn moves only where results and errors are delivered; the thread the request runs
        // on is set by the stream the service returns.
        return service.getUserTopups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topups -> retrieved(topups) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    fun getUserFavouriteTopups(
        retrieved: (Hal<TopupsApiEmbeds, TopupsApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getFavoriteTopups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topups -> retrieved(topups) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    fun getTopups(
        retrieved: (Hal<TopupsApiEmbeds, TopupsApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getTopups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topups -> retrieved(topups) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    fun getFilteredTopupsByCoverage(
        coverage: Coverage,
        retrieved: (Hal<TopupsApiEmbeds, TopupsApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        // The filter is sent as a query map with the single key "coverage", so a coverage whose id
        // is X produces {"coverage" to X}.
        return service.getFilteredTopups(mapOf("coverage" to coverage.id))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topups -> retrieved(topups) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * This overload of getTopups requests a link string supplied by the caller instead of the
     * fixed endpoint the no-link overload uses.
     */
    fun getTopups(
        link: String,
        retrieved: (Hal<TopupsApiEmbeds, TopupsApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getTopupsWithLink(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topups -> retrieved(topups) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * retrieved receives a SingleHal typed by embeds only, unlike the list methods, whose Hal also
     * carries TopupsApiLinks.
     */
    fun getTopupDetails(
        topupId: String,
        retrieved: (SingleHal<TopupsApiEmbeds>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getTopupDetails(topupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topupDetails -> retrieved(topupDetails) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }
}
