/*
 * Fetches line lists, single lines and timetables through LinesApiService, all in the same
 * pattern. Each method starts the service call and moves delivery to the Android main thread. A
 * result goes to the retrieved callback, while failures go to a handler that
 * ApiUtils.handleHttpError builds from the two optional error callbacks. Each method returns the
 * subscription's Disposable, which the caller owns and can dispose to stop callbacks arriving.
 */
package com.fensanix.features.lines.api.helper

import com.fensanix.api.Hal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.lines.Timetable
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.LinesApiLinks
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

// Get line and timetable data.
@Singleton
class LineHelper @Inject constructor(private val service: LinesApiService) {

    /**
     * Requests the line list with no link. The default retrieved does nothing, and null error
     * callbacks are passed to the error handler unchanged.
     */
    fun getLines(
        retrieved: (Hal<LinesApiEmbeds, LinesApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getLines()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * Overload that requests the line list from the given link instead of the default request. It
     * uses the same callback routing as the no-link version.
     */
    fun getLines(
        link: String,
        retrieved: (Hal<LinesApiEmbeds, LinesApiLinks>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getLinesWithLink(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * Loads the Timetable found at link; the result reaches retrieved on the main thread.
     */
    fun getTimetable(
        link: String,
        retrieved: (Timetable) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getTimetable(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

    /**
     * Loads a single Line from link and routes success and failure the same way as the other
     * calls.
     */
    fun getLine(
        link: String,
        retrieved: (Line) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getLine(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { retrieved(it) },
                ApiUtils.handleHttpError(retrieveError, networkError)
            )
    }

}
