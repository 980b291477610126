package com.fensanix.api.helper

import com.fensanix.api.Operator
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shared singleton. Each getOperator call starts a separate request.
 */
@Singleton
class OperatorHelper @Inject constructor(private val service: OperatorApiService) {

    /**
     * Gives the operator information for this instance of the app
     * @param retrieved Gives the [Operator] model on success
     * @param retrieveError Gives the [ErrorResponse] and response code on a retrieval error
     * @param networkError Gives when the request failed from a client-side problem (like no internet)
     */
    fun getOperator(retrieved: (Operator) -> Unit = { _ -> }, retrieveError: ((ErrorResponse, Int) -> Unit)? = null, networkError: (() -> Unit)? = null): Disposable {
        // Callbacks arrive on the main thread. Dispose the returned Disposable to stop them once
        // the caller is gone. Failures bypass retrieved and go to handleHttpError.
        return service.getOperator()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { retrieved.invoke(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError))
    }
}
