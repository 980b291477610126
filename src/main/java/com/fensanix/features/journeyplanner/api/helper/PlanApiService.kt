/*
 * Declares the Retrofit endpoints that fetch a journey plan, in two styles: RxJava Observable
 * methods and suspend methods that return an ApiResponse. Each style has a query form that builds
 * the /plan request and a form that fetches a complete URL taken from an earlier response.
 */
package com.fensanix.features.journeyplanner.api.helper

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.features.journeyplanner.api.PlanResponseEmbeds
import com.fensanix.features.journeyplanner.api.PlanResponseLinks
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface PlanApiService {

    @GET("/plan")
    fun getPlan(
            @Query("origin") origin: String,
            @Query("destination") destination: String,
            @Query("leaveAfter") leaveAfter: String?,
            @Query("arriveBy") arriveBy: String?): Observable<Hal<PlanResponseEmbeds, PlanResponseLinks>>


    // Follows a full plan link as returned by the API
    @GET
    fun getPlan(@Url url: String): Observable<Hal<PlanResponseEmbeds, PlanResponseLinks>>




    /**
     * Same request as getPlan, but as a suspend call whose result comes back wrapped in
     * ApiResponse instead of through an Observable.
     */
    @GET("/plan")
    suspend fun getPlan2(
            @Query("origin") origin: String,
            @Query("destination") destination: String,
            @Query("leaveAfter") leaveAfter: String?,
            @Query("arriveBy") arriveBy: String?): ApiResponse<Hal<PlanResponseEmbeds, PlanResponseLinks>>


    // Follows a full plan link as returned by the API
    @GET
    suspend fun getPlan2(@Url url: String): ApiResponse<Hal<PlanResponseEmbeds, PlanResponseLinks>>

}
