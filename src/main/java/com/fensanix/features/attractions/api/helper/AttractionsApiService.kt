/*
 * Declares Retrofit endpoints for attraction content, each returned as an RxJava Observable. List
 * endpoints are property getters with fixed paths. Per-item calls splice a server-supplied link
 * into the path.
 */
package com.fensanix.features.attractions.api.helper

import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.AttractionType
import com.fensanix.features.attractions.api.Event
import io.reactivex.Observable
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Url

interface AttractionsApiService {

    @get:GET("/content/events-this-month")
    val eventsThisMonth: Observable<ArrayList<Event>>

    @get:GET("/content/events-later-this-year")
    val eventsLaterThisYear: Observable<ArrayList<Event>>

    @get:GET("/content/attractions")
    val attractions: Observable<ArrayList<Attraction>>

    @get:GET("/content/attraction-types")
    val attractionTypes: Observable<ArrayList<AttractionType>>

    /**
     * With encoded = true the link is inserted unescaped, so its slashes stay path separators:
     * "/foo" gives "/content/foo?_format=json".
     */
    @GET("/content{attractionLink}?_format=json")
    fun getAttraction(@Path(value = "attractionLink", encoded = true) attractionLink: String): Observable<Attraction>

    @GET("/content{translationLink}?_format=json")
    fun getTranslation(@Path(value = "translationLink", encoded = true) link: String): Observable<Attraction>

    @Headers("Accept: text/plain", "Content-type: text/plain")
    @GET
    fun getSvgIcon(@Url link: String): Observable<ResponseBody>
}
