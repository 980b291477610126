/*
 * Routes a thrown error to one of two optional callbacks, depending on whether it is an
 * IOException.
 */
package com.fensanix.framework.util

import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.di.FrameworkConstants

import java.io.IOException

class HttpErrorHandler(val network: (() -> Unit)?, val response: ((ErrorResponse?, Int?) -> Unit)?) :
    (Throwable) -> Unit {
    override fun invoke(problem: Throwable) {
        problem.printStackTrace()
        // If the matching callback is null, the error is only printed, and an IOException may also
        // be logged.
        if (problem is IOException) {
            FrameworkConstants.defaultTracker?.logException(problem)
            network?.invoke()
        } else {
            response?.invoke(problem.asProblemJson(), problem.asHttpStatusCode())
        }
    }
}
