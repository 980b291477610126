/*
 * Retrofit interface that sends a GET request to the places endpoint and emits the HAL-wrapped
 * search results.
 */
package com.fensanix.features.search.api.helper

import com.fensanix.api.SingleHal
import com.fensanix.features.search.api.SearchResultsApiEmbeds

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApiService {

    /**
     * Retrofit leaves out the near query parameter when it is null.
     */
    @GET("/places")
    fun search(
        @Query("search") searchQuery: String,
        @Query("near") near: String?
    ): Observable<SingleHal<SearchResultsApiEmbeds>>
}
