/*
 * Retrofit endpoint that fetches a Journey from a URL supplied on each call, delivered as an
 * RxJava Observable.
 */
package com.fensanix.features.linejourney.api.helper

import com.fensanix.features.linejourney.api.Journey
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface JourneyApiService {

    @GET
    fun getJourney(@Url journeyLink: String): Observable<Journey>
}
