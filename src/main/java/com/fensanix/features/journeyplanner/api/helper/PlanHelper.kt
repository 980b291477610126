/*
 * Wraps the Observable calls of PlanApiService so that results and failures arrive through
 * callbacks on the Android main thread. Each method subscribes at once and returns the Disposable,
 * which the caller has to keep and dispose to stop later delivery. Failures go to
 * ApiUtils.handleHttpError along with the optional error and network callbacks, which can be null.
 */
package com.fensanix.features.journeyplanner.api.helper

import com.fensanix.api.Hal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.journeyplanner.api.PlanResponseEmbeds
import com.fensanix.features.journeyplanner.api.PlanResponseLinks
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

@FeatureScope
class PlanHelper @Inject constructor(private val service: PlanApiService) {

    /**
     * Fetches a complete plan URL; retrieved defaults to a no-op, so a caller can pass only the
     * error callbacks.
     */
    fun getPlan(
            link: String,
            retrieved: (Hal<PlanResponseEmbeds,PlanResponseLinks>) -> Unit = {},
            retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
            networkError: (()-> Unit)? = null

    ): Disposable =        service.getPlan(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))



    /**
     * The link argument is sent as the origin query parameter, not fetched as a URL.
     */
    fun getPlan(
            link: String,
            destination: String,
            leaveAfter: String?,
            arriveBy: String?,
            retrieved: (Hal<PlanResponseEmbeds,PlanResponseLinks>) -> Unit = {},
            retrieveError: ((ErrorResponse, Int) -> Unit)? = null ,
            networkError: (()-> Unit)? = null

    ): Disposable =        service.getPlan(link, destination, leaveAfter, arriveBy)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))

}
