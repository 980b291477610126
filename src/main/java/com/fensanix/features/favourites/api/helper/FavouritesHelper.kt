/*
 * Wraps the favourites service so each result or error reaches the caller's callbacks on the
 * Android main thread, and returns the Disposable so the caller can cancel the request. Errors are
 * passed to ApiUtils.handleHttpError along with the optional error callbacks. putFavourites first
 * merges the four link groups into one list and rewrites relative hrefs before sending.
 */
package com.fensanix.features.favourites.api.helper

import com.fensanix.api.LinkedHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.api.model.Link
import com.fensanix.features.favourites.api.FavouritesApiLinks
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FavouritesHelper @Inject constructor (private val service: FavouritesApiService) {

    fun getFavourites(listId: String, retrieved: (LinkedHal<FavouritesApiLinks>) -> Unit = {},
                      retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                      networkError: (() -> Unit)? = null): Disposable {
        return service.getUserFavourites(listId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { retrieved(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError)
                )

    }

    fun putFavourites(listId: String, favourites: FavouritesApiLinks, retrieved: (LinkedHal<FavouritesApiLinks>) -> Unit = {},
                      retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                      networkError: (() -> Unit)? = null): Disposable {
        // The merged list keeps group order: lines, then stops, plans and unknown.
        val list = mutableListOf<Link>()
        list.addAll(favourites.lines)
        list.addAll(favourites.stops)
        list.addAll(favourites.plans)
        list.addAll(favourites.unknown)
        // Relative hrefs are made absolute against the API URL before sending
        list.forEachIndexed { index, link ->
            if (!Regex("((http[s]?|ftp)://)(.*)").matches(link.href)) {
                // Replacing by index keeps the list's size, so the iteration continues over every
                // element.
                list[index] = Link(FrameworkConstants.apiUrl + link.href)
            }
        }
        // The service receives a new ArrayList copied from the rewritten list.
        return service.putUserFavourites(listId, ArrayList(list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { retrieved(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError)
                )
    }
}
