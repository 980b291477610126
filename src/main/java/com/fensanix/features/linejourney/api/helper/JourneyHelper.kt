/*
 * Fetches journeys through the service and delivers them on the Android main thread to the
 * caller's callbacks, returning a Disposable for cancellation. getJourneys issues one request per
 * link and combines them, so the success callback runs once with all the results.
 */
package com.fensanix.features.linejourney.api.helper

import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.linejourney.api.Journey
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.ApiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

@FeatureScope
class JourneyHelper @Inject constructor (private val service: JourneyApiService) {

    fun getJourney(link: String, retrieved: (Journey) -> Unit = {},
                   retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                   networkError: (() -> Unit)? = null): Disposable {
        return service.getJourney(link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { retrieved(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun getJourneys(link: List<String>, retrieved: (List<Journey>) -> Unit = {},
                   retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                   networkError: (() -> Unit)? = null): Disposable {
        // One request per link, in the same order as the given links.
        val calls = mutableListOf<Observable<Journey>>()
        for (l in link)
            calls.add(service.getJourney(l))
        // zip pairs each source's emissions by position, so the list it builds holds one result
        // per link in link order. If any request fails, the whole call takes the error path. With
        // an empty link list, no list is emitted and retrieved is not called.
        return Observable
                .zip(calls, { arr -> arr.asList() as List<Journey>})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { retrieved(it) },
                        ApiUtils.handleHttpError(retrieveError, networkError))
    }

}
