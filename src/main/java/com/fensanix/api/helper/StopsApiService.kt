package com.fensanix.api.helper

import com.fensanix.api.BusStop
import com.fensanix.api.SingleHal
import com.fensanix.api.Stop
import com.fensanix.api.StopVisitsApiEmbeds
import com.fensanix.api.StopsApiEmbeds
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface StopsApiService {

    /**
     * Grabs the information about a list of stops from a provided [searchQuery].
     *
     * @param searchQuery   Search query used to filter stops
     * @param boundsTopLeft   [x,y] coordinate for the top left bounds of what stops to retrieve. e.g. "51.50,-0.02"
     * @param boundsBottomRight [x,y] coordinate for the bottom right bounds of what stops to retrieve. e.g. "51.49,0.11"
     */
    @GET("/network/stops")
    fun getStops(@Query("search") searchQuery: String?, @Query("bounds[]") boundsTopLeft: String, @Query("bounds[]") boundsBottomRight: String): Observable<SingleHal<StopsApiEmbeds>>

    /**
     * Grab the information about a stop from a provided [stopLink]
     */
    @GET
    fun getStop(@Url stopLink: String): Observable<Stop>

    /**
     * Grabs a list of visits from a provided [stopVisitLink].
     */
    @GET
    fun getStopVisits(@Url stopVisitLink: String): Observable<SingleHal<StopVisitsApiEmbeds>>

    /* BusStopChecker specific Retrofit */
    /**
     *  Grabs a list of bus stops from BusStopChecker from a provided lat/lon bounds.
     */
    @GET("https://api.busstopchecker.com/stops/getStopsInBox/{path}/100")
    fun getBusStops(@Path("path", encoded = true) path: String): Observable<ArrayList<BusStop>>
}
