/*
 * Fetches GeoJSON shapes through ShapeApiService and hands them to callbacks on the Android main
 * thread, either for one link with errors sent to the ApiUtils handler, or for many links merged
 * together.
 */
package com.fensanix.api.helper

import com.fensanix.framework.util.ApiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import net.callumtaylor.geojson.GeoJsonObject

@Singleton
class ShapeHelper @Inject constructor(private val service: ShapeApiService) {

    /**
     * Returns the Disposable from subscribe, so the caller can cancel delivery.
     */
    fun getShapes(
        link: String,
        retrieved: (GeoJsonObject) -> Unit = { _ -> },
        retrieveError: ErrorBlock? = null,
        networkError: DisconnectionBlock? = null
    ) = service.getShapes(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    retrieved(it)
                },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )

    /**
     * Shapes arrive in response order, not list order; an empty list completes at once with no
     * shapes.
     */
    fun getShapes(
        links: ArrayList<String>,
        retrievedNext: (GeoJsonObject) -> Unit = { _ -> },
        completed: CompletionBlock? = null,
        networkError: DisconnectionBlock? = null
    ) = Observable.merge(
            links.map { link ->
                // a failed request is skipped so the other shapes still arrive
                service.getShapes(link)
                        .flatMap { Observable.just(it) }
                        .onErrorResumeNext(Observable.empty<GeoJsonObject>())
            }
    )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    retrievedNext(it)
                },
                { error ->
                    if (error is IOException)
                        // Errors other than IOException are ignored, and completed is not invoked
                        // once an error ends the stream.
                        networkError?.invoke()
                },
                { completed?.invoke() }
            )
}
