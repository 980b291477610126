/*
 * Retrofit endpoints returning RxJava Observables: one lists the bike-share schemes as HAL links,
 * the other fetches a single scheme.
 */
package com.fensanix.features.explore.api.helper

import com.fensanix.api.LinkedHal
import com.fensanix.features.explore.api.BikeShareApiResponse
import com.fensanix.features.explore.api.BikeShareSchemeApiLinks

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface BikeShareApiService {

    @GET
    fun getBikeShare(@Url schemeLink: String): Observable<BikeShareApiResponse>

    @GET("/bikeshare/schemes")
    fun getBikeShareSchemes(): Observable<LinkedHal<BikeShareSchemeApiLinks>>
}
