/*
 * Retrofit call-adapter factory for ApiResponse return types. get chooses an adapter from the raw
 * return type, bodyType extracts the inner T, and both adapters reuse the asApiResponse mappings,
 * so callers receive one result value instead of exceptions.
 */
package com.fensanix.framework.api.adapter

import com.fensanix.api.ApiResponse
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return [ApiResponse]: a `suspend fun x(): ApiResponse<T>` resumes with the
 * answer mapped to Success, ClientError, ServerError or NetworkError instead of throwing, and a
 * plain `fun x(): ApiResponse<T>` runs the call at once on the calling thread and returns the same.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        return when (getRawType(returnType)) {
            // suspend functions: Retrofit asks for a Call<ApiResponse<T>>
            Call::class.java -> {
                // For a suspend fun returning ApiResponse<User>, returnType is
                // Call<ApiResponse<User>>, callType is ApiResponse<User>, and the body type is
                // User.
                val callType = getParameterUpperBound(0, returnType as ParameterizedType)
                // A Call of any other type returns null, so Retrofit's own handling or another
                // factory can take it.
                if (getRawType(callType) != ApiResponse::class.java) return null
                val bodyType = bodyType(callType) ?: return null
                ApiResponseCallAdapter<Any?>(bodyType)
            }
            ApiResponse::class.java -> {
                val bodyType = bodyType(returnType) ?: return null
                SyncApiResponseCallAdapter<Any?>(bodyType)
            }
            else -> null
        }
    }

    private fun bodyType(apiResponseType: Type): Type? {
        // A raw ApiResponse has no type argument to read, so the factory declines instead of
        // guessing the body type.
        if (apiResponseType !is ParameterizedType) return null
        return getParameterUpperBound(0, apiResponseType)
    }

    private class ApiResponseCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, Call<ApiResponse<T>>> {
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<ApiResponse<T>> = ApiResponseCall(call)
    }

    private class SyncApiResponseCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, ApiResponse<T>> {
        override fun responseType(): Type = bodyType

        /**
         * Blocks the calling thread until the answer arrives. An IOException becomes NetworkError,
         * and any other Exception becomes Error with its message.
         */
        override fun adapt(call: Call<T>): ApiResponse<T> = try {
            call.execute().asApiResponse()
        } catch (e: Exception) {
            e.asApiResponse()
        }
    }

    /**
     * Delivers every outcome of the wrapped call as a successful Response holding an ApiResponse.
     */
    private class ApiResponseCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {

        override fun enqueue(callback: Callback<ApiResponse<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Wrapping the mapped result in Response.success means the suspend caller
                    // resumes with a value even for 4xx and 5xx answers.
                    callback.onResponse(this@ApiResponseCall, Response.success(response.asApiResponse()))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // Failures also go to onResponse, never onFailure, so no exception reaches the
                    // coroutine.
                    callback.onResponse(this@ApiResponseCall, Response.success(t.asApiResponse()))
                }
            })
        }

        override fun execute(): Response<ApiResponse<T>> = try {
            Response.success(delegate.execute().asApiResponse())
        } catch (e: Exception) {
            Response.success(e.asApiResponse())
        }

        /**
         * Wraps a cloned delegate, so the copy keeps the same mapping and can be executed again.
         */
        override fun clone(): Call<ApiResponse<T>> = ApiResponseCall(delegate.clone())

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
