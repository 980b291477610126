/*
 * Retrofit interface with two calls, each returning an RxJava Observable. getCoverage loads one
 * Coverage from a full URL given at call time. getCoverages reads a HAL wrapper of embeds from a
 * fixed path and carries the DeviceId annotation.
 */
package com.fensanix.features.coverage.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.coverage.api.CoverageApiEmbeds
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface CoverageApiService {

    @GET
    fun getCoverage(@Url coverageLink : String): Observable<Coverage>

    @DeviceId
    @GET("/ticketing/coverage")
    fun getCoverages(): Observable<SingleHal<CoverageApiEmbeds>>

}
