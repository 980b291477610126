/*
 * Declares Retrofit endpoints for listing and fetching top-ups, in RxJava and suspend styles, with
 * HAL-shaped results except for the GeoJSON coverage area and TopupsApiResponse. The @Url methods
 * take an href in place of a fixed path. Markers differ per endpoint: user lists require auth,
 * while public catalogue calls take optional auth.
 */
package com.fensanix.features.tickets.api.helpers

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.OptionalAuth
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.tickets.api.TopupsApiEmbeds
import com.fensanix.features.tickets.api.TopupsApiLinks
import com.fensanix.features.tickets.api.TopupsApiResponse

import io.reactivex.Observable

import net.callumtaylor.geojson.GeoJsonObject

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface TopupsApiService {
    @GET("/ticketing/users/current/topups/favorites")
    @DeviceId
    @RequiresAuth
    fun getFavoriteTopups(
    ): Observable<Hal<TopupsApiEmbeds, TopupsApiLinks>>

    @GET("/ticketing/users/current/topups")
    @DeviceId
    @RequiresAuth
    fun getUserTopups(
    ): Observable<Hal<TopupsApiEmbeds, TopupsApiLinks>>

    @GET("/ticketing/topups")
    @DeviceId
    @OptionalAuth
    fun getTopups(): Observable<Hal<TopupsApiEmbeds, TopupsApiLinks>>

    /**
     * Each map entry becomes a query parameter. Unlike getTopups, no auth marker is attached.
     */
    @GET("/ticketing/topups")
    @DeviceId
    fun getFilteredTopups(@QueryMap filter: Map<String, String>): Observable<Hal<TopupsApiEmbeds, TopupsApiLinks>>

    @GET()
    @OptionalAuth
    fun getTopupsWithLink(@Url link: String): Observable<Hal<TopupsApiEmbeds, TopupsApiLinks>>

    @GET("/ticketing/topups/{id}")
    @DeviceId
    @OptionalAuth
    fun getTopupDetails(@Path("id") id: String): Observable<SingleHal<TopupsApiEmbeds>>

    /**
     * Parses whatever href is given as GeoJSON. No auth or device marker is attached.
     */
    @GET()
    suspend fun getCoverageArea(@Url href: String): ApiResponse<GeoJsonObject>

    /**
     * The default href is the same endpoint as getUserTopups. Passing another href fetches any
     * link that returns the same HAL shape.
     */
    @GET()
    @RequiresAuth
    @DeviceId
    suspend fun getUserTopups2(@Url href: String = "/ticketing/users/current/topups"): ApiResponse<Hal<TopupsApiEmbeds, TopupsApiLinks>>

    /**
     * Unlike the other list calls, this one is decoded into TopupsApiResponse rather than Hal.
     */
    @GET()
    @OptionalAuth
    @DeviceId
    suspend fun getTopups2(@Url href: String = "/ticketing/topups"): ApiResponse<TopupsApiResponse>

}
