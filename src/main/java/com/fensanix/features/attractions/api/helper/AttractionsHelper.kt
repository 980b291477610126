/*
 * Wraps the attractions API service so each request's result arrives through callbacks on the
 * Android main thread. Every method except getSvgIcon subscribes with a success callback and an
 * error handler that ApiUtils.handleHttpError builds from the optional retrieveError and
 * networkError callbacks, while getSvgIcon passes only a success callback. The service is
 * field-injected, so it must be set before any method is called.
 */
package com.fensanix.features.attractions.api.helper

import android.util.Log
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.AttractionType
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.InputStream
import javax.inject.Inject

class AttractionsHelper @Inject constructor() {
    /**
     * Because this is lateinit, calling any method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var service: AttractionsApiService

    /**
     * The callback receives the response body's byte stream unread, on the main thread.
     */
    fun getSvgIcon(link: String, retrieved: (InputStream) -> Unit): Disposable {
        return service.getSvgIcon(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { retrieved(it.byteStream()) }
    }

    fun getAttraction(link: String,
                      retrieved: (Attraction) -> Unit = {},
                      retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                      networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getAttraction(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun getAttractionTranslation(link: String,
                                 retrieved: (Attraction) -> Unit = {},
                                 retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                                 networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getTranslation(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun getAttractions(retrieved: (ArrayList<Attraction>) -> Unit = {},
                       retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                       networkError: (() -> Unit)? = null
    ): Disposable {
        return service.attractions
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    /**
     * A one-argument call resolves here, because Kotlin prefers the overload that needs no default
     * values. It logs retrieval failures under the tag Events and ignores network errors through
     * the empty lambda.
     */
    fun getAttractionTypes(retrieved: (ArrayList<AttractionType>) -> Unit = {}): Disposable {
        return getAttractionTypes(retrieved,
                { response: ErrorResponse?, code: Int -> Log.e("Events", "Failed to retrieve attraction types $response code $code") },
                {})
    }

    /**
     * Even a call that names only retrieved still picks the logging overload above. Callers must
     * pass at least one error callback to reach this one.
     */
    fun getAttractionTypes(retrieved: (ArrayList<AttractionType>) -> Unit,
                           retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                           networkError: (() -> Unit)? = null
    ): Disposable {
        return service.attractionTypes
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }
}
