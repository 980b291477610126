/*
 * Loads events from two feeds on an injected service, this month and later this year, and delivers
 * them to caller callbacks. The combined getter merges both lists, attaches a linked attraction to
 * each event that names one, collects the result and hands it to the callback on the Android main
 * thread. The two single-feed getters forward one feed unchanged. Each getter returns the
 * Disposable so the caller can cancel the request.
 */
package com.fensanix.features.attractions.api.helper

import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.attractions.api.Event
import com.fensanix.framework.util.ApiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class EventsHelper @Inject constructor() {
    /**
     * Field injection must run before any getter is called, otherwise the lateinit access throws.
     */
    @Inject
    lateinit var service: AttractionsApiService

    fun getEvents(
        retrieved: (ArrayList<Event>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        // A failing feed becomes empty, so zip emits nothing and the caller receives an empty list
        // through retrieved rather than an error.
        val thisMonthObs =  service.eventsThisMonth.onErrorResumeNext(Observable.empty())
        val laterObs = service.eventsLaterThisYear.onErrorResumeNext(Observable.empty())

        return Observable.zip(thisMonthObs, laterObs,
            { tm: List<Event>, ly: List<Event> ->
                ArrayList<Event>().apply {
                    addAll(tm)
                    addAll(ly)
                }
            })
            .flatMap { Observable.fromIterable(it) }
            // attach the linked attraction to each event that has one
            .concatMap { evt ->
                if (!evt.attractionLink.isBlank()) {
                    // A failed attraction lookup is empty, so zip emits nothing and that event is
                    // left out; concatMap keeps the order, this month's events first.
                    val attractionObs = service.getAttraction(evt.attractionLink).onErrorResumeNext(Observable.empty())
                    Observable.zip(Observable.just(evt), attractionObs, { e, a ->
                        e.attraction = a
                        e
                    })
                } else {
                    Observable.just(evt)
                }
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved.invoke(it as ArrayList<Event>) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun getEventsThisMonth(
        retrieved: (ArrayList<Event>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        // These single-feed getters have no error fallback, so failures go straight to the shared
        // HTTP error handler.
        return service.eventsThisMonth
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved.invoke(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun getEventsLaterThisYear(
        retrieved: (ArrayList<Event>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.eventsLaterThisYear
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved.invoke(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }
}
