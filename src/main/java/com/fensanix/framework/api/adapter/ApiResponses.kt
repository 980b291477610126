package com.fensanix.framework.api.adapter

import com.fensanix.api.ApiResponse
import com.fensanix.framework.util.asProblemJson
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * A finished call as an [ApiResponse]: a 2xx answer is a Success holding the body (null when the
 * answer has none), a 4xx a ClientError with the problem body's message and the status code, and
 * any other status a ServerError with the code.
 */
internal fun <T> Response<T>.asApiResponse(): ApiResponse<T> {
    if (isSuccessful) {
        @Suppress("UNCHECKED_CAST")
        return ApiResponse.Success(body() as T)
    }
    val code = code()
    return if (code in 400..499) {
        ApiResponse.ClientError(HttpException(this).asProblemJson()?.error, code)
    } else {
        ApiResponse.ServerError(code)
    }
}

/**
 * A failed call as an [ApiResponse]: an IOException (no connection, timeout) is a NetworkError,
 * anything else an Error with the throwable's message.
 */
internal fun Throwable.asApiResponse(): ApiResponse<Nothing> =
    if (this is IOException) ApiResponse.NetworkError else ApiResponse.Error(message)
