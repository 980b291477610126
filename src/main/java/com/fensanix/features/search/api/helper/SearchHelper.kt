/*
 * Runs a search query, optionally with a near value, through the constructor-injected service, and
 * delivers results or errors to caller callbacks on the Android main thread.
 */
package com.fensanix.features.search.api.helper

import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.search.api.SearchResultsApiEmbeds
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SearchHelper @Inject constructor(
    private val service: SearchApiService
) {
    fun search(
        query: String,
        near: String? = null,
        retrieved: (SingleHal<SearchResultsApiEmbeds>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        // A null near is passed straight to the service; errors go to ApiUtils.handleHttpError,
        // and disposing the result cancels delivery.
        return service.search(query, near)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }
}
