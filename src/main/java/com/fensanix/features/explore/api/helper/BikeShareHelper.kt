/*
 * Turns two bike-share service requests into callback-style calls, one for the list of schemes
 * with their links and one for a single scheme fetched by link, each observed on the Android main
 * thread and each returning its Disposable.
 */
package com.fensanix.features.explore.api.helper

import com.fensanix.api.LinkedHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.explore.api.BikeShareApiResponse
import com.fensanix.features.explore.api.BikeShareSchemeApiLinks
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

@FeatureScope
class BikeShareHelper @Inject constructor(private val service: BikeShareApiService) {

    /**
     * The default retrieved callback discards the result, so a caller that passes nothing just
     * fires the request.
     */
    fun getBikeShareSchemes(
        retrieved: (LinkedHal<BikeShareSchemeApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable =
        service.getBikeShareSchemes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )

    /**
     * The link is handed to the service unchanged, and the error consumer comes from ApiUtils,
     * built from both optional callbacks just as in getBikeShareSchemes.
     */
    fun getBikeShare(
        link: String,
        retrieved: (BikeShareApiResponse) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable =
        service.getBikeShare(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
}
