package com.fensanix.api.helper

import com.fensanix.api.BusStop
import com.fensanix.api.SingleHal
import com.fensanix.api.Stop
import com.fensanix.api.StopVisitsApiEmbeds
import com.fensanix.api.StopsApiEmbeds
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.ApiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Helper class for making Stop related API calls. There should be a single instance of this class app-wide.
 *
 * @param service [StopsApiService] reference for making stop related API calls.
 */
@Singleton
class StopsHelper @Inject constructor(private val service: StopsApiService) {

  /**
   * Get an individual Stop with a given link.
   * @param link Link to the Stop object.
   * @param retrieved Lambda that is called when the stop is returned from the API.
   * @param retrieveError Lambda that is called when an error is received from the API.
   * @param networkError Lambda that is called when a network error occurs.
   * @return [Disposable] which can be disposed if caller does not want to handle the result.
   */
  fun getStop(link: String,
              retrieved: (Stop) -> Unit = {},
              retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
              networkError: (() -> Unit)? = null): Disposable =
    service.getStop(link).observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError)
        ?.let { Consumer(it) })

  /**
   * Get any stops given their link. This returns an observable so that each stop can be processed as soon as each
   * network call returns.
   * @param links Links to the stops.
   * @param retrievedNext Lambda that is called when the next stop is returned from the API.
   * @param completed Lambda that is called when the observable completes and there are no more stops to retrieve.
   * @param networkError Lambda that is called when a network error occurs.
   * @return [Disposable] which can be disposed if caller does not want to handle the stops.
   */
  fun getStops(
    links: ArrayList<String>,
    retrievedNext: (Stop) -> Unit = {},
    completed: (() -> Unit)? = null,
    networkError: (() -> Unit)? = null
  ): Disposable {
    // Create an pending Observable for each stop.
    val stopsObservable = arrayListOf<Observable<Stop>>()
    // One request is made per link, with no de-duplication, so a link listed twice delivers its
    // stop twice. An empty list gives a merged stream that completes at once, so completed runs
    // without any stop having been delivered.
    for (link in links) {
      // A failing stop request is replaced by an empty stream so the other stops still arrive.
      val observable = service.getStop(link).flatMap { Observable.just(it) }
        .onErrorResumeNext(Observable.empty())
      // Because the sources are merged rather than concatenated, stops reach retrievedNext in the
      // order their responses arrive, not in the order of links. A link whose request failed
      // simply produces nothing, so the caller cannot tell which links were dropped.
      stopsObservable.add(observable)
    }

    // Process all the stops as they are returned.
    return Observable.merge(stopsObservable).observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { retrievedNext(it) }, Consumer {
        // Only an IOException reaching the merged stream triggers networkError; any other error is
        // dropped without a callback. Once the stream has errored, completed is never invoked, so
        // callers waiting on completed alone would not be told that delivery has stopped.
        when (it) {
          is IOException -> networkError?.invoke()
        }
      }, Action { completed?.invoke() })
  }

  /**
   * Get stops with geographical boundaries.
   * @param query Query string for name of the stops to return
   * @param boundsTopLeft Top left box location.
   * @param boundsBottomRight Bottom right box location.
   * @param retrieved Lambda that is called when the page is returned from the API.
   * @param retrieveError Lambda that is called when an error is received from the API.
   * @param networkError Lambda that is called when a network error occurs.
   * @return [Disposable] which can be disposed if caller does not want to handle the result.
   */
  fun getStops(query: String? = null, boundsTopLeft: String, boundsBottomRight: String,
               retrieved: (SingleHal<StopsApiEmbeds>) -> Unit = {},
               retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
               networkError: (() -> Unit)? = null): Disposable =
    service.getStops(query, boundsTopLeft, boundsBottomRight)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError)
        ?.let { Consumer(it) })

  /**
   * Get stop visits (bus passing through a stop), given a link.
   * @param link Link to stop visits.
   * @param retrieved Lambda that is called when the page is returned from the API.
   * @param retrieveError Lambda that is called when an error is received from the API.
   * @param networkError Lambda that is called when a network error occurs.
   * @return [Disposable] which can be disposed if caller does not want to handle the result.
   */
  fun getStopVisits(link: String, retrieved: (SingleHal<StopVisitsApiEmbeds>) -> Unit = {},
                    retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                    networkError: (() -> Unit)? = null): Disposable =
    service.getStopVisits(link).observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError)
        ?.let { Consumer(it) })

  /**
   * Get BusStops within a latitude/longitude box.
   * @param latLow The minimum latitude.
   * @param latHigh The maximum latitude.
   * @param lngLow The minimum longitude.
   * @param lngHigh The maximum longitude.
   * @param retrieved Lambda that is called when bus stops are returned from the API.
   * @param retrieveError Lambda that is called when an error is received from the API.
   * @param networkError Lambda that is called when a network error occurs.
   * @return [Disposable] which can be disposed if caller does not want to handle the result.
   */
  fun getBusStops(latLow: Double, latHigh: Double, lngLow: Double, lngHigh: Double,
                  retrieved: (ArrayList<BusStop>) -> Unit = {},
                  retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
                  networkError: (() -> Unit)? = null): Disposable =
    service.getBusStops("$latLow/$latHigh/$lngLow/$lngHigh")
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError)
        ?.let { Consumer(it) })
}
