/*
 * Wraps the injected service's coverage request so callers pass callbacks instead of subscribing,
 * and runs both the success and error callbacks on the Android main thread.
 */
package com.fensanix.features.coverage.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.coverage.api.CoverageApiEmbeds
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CoverageHelper @Inject constructor(private val service: CoverageApiService) {

    /**
     * Dispose the returned Disposable to drop a pending request; errors go to a handler that
     * ApiUtils builds from the two optional callbacks.
     */
    fun getCoverages(
        retrieved: (SingleHal<CoverageApiEmbeds>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable =
        service.getCoverages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
}
