package com.fensanix.framework.util

import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi
import retrofit2.HttpException

fun Throwable.asProblemJson(): ErrorResponse? {
    if (this is HttpException) {
        // A missing response or body becomes an empty string, which Moshi rejects by throwing; the
        // catch below then turns that into null.
        val errorJsonString = this.response()?.errorBody()?.string() ?: ""
        val moshi = JsonConverter.addAdapters(Moshi.Builder()).build()
        return try {
            moshi.adapter<ErrorResponse?>(ErrorResponse::class.java).fromJson(errorJsonString)
        } catch (e: Exception) {
            null
        }
    }
    return null
}

/**
 * Returns -1 when the throwable is not an HttpException or has no response.
 */
fun Throwable.asHttpStatusCode(): Int {
    if (this is HttpException) {
        return this.response()?.code() ?: -1
    }
    return -1
}

object ApiUtils {

    /**
     * The error callback for Rx subscriptions to the API: an IOException goes to networkError, any
     * other failure to retrieveError with the parsed problem JSON (empty when the body has none)
     * and the HTTP status code (-1 when there is no response).
     */
    @JvmStatic
    fun handleHttpError(
        retrieveError: ((ErrorResponse, Int) -> Unit)?,
        networkError: (() -> Unit)?
    ): (Throwable) -> Unit = HttpErrorHandler(networkError) { problem, code ->
        retrieveError?.invoke(problem ?: ErrorResponse(), code ?: -1)
    }
}
