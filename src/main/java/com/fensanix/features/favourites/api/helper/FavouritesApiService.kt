/*
 * Declares Retrofit calls that read (GET) and replace (PUT) the current user's favourites list
 * named by listId. Both calls are marked RequiresAuth and return a LinkedHal wrapping
 * FavouritesApiLinks. With encoded = true, listId is put into the path without being URL-encoded
 * again.
 */
package com.fensanix.features.favourites.api.helper

import com.fensanix.api.LinkedHal
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.api.model.Link
import com.fensanix.features.favourites.api.FavouritesApiLinks
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface FavouritesApiService {

    @RequiresAuth
    @GET("/favourites/users/current/{listId}")
    fun getUserFavourites (@Path(value = "listId", encoded = true) listId: String) : Observable<LinkedHal<FavouritesApiLinks>>

    /**
     * The body is the full list of Links for the list named by listId.
     */
    @RequiresAuth
    @PUT("/favourites/users/current/{listId}")
    fun putUserFavourites (
            @Path(value = "listId", encoded = true) listId: String,
            @Body links: ArrayList<Link>
    ) : Observable<LinkedHal<FavouritesApiLinks>>
}
