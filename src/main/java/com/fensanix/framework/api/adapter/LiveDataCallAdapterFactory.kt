/*
 * Retrofit call-adapter factory that turns a service method's Call into a LiveData of ApiResponse.
 * It maps both answers and failures through the shared asApiResponse functions.
 */
package com.fensanix.framework.api.adapter

import androidx.lifecycle.LiveData
import com.fensanix.api.ApiResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets service methods return `LiveData<ApiResponse<T>>`: the request is sent once, when the
 * LiveData first becomes active, and its answer (Success, ClientError, ServerError or
 * NetworkError) is posted as the value.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory for any return type other
        // than LiveData.
        if (getRawType(returnType) != LiveData::class.java) return null
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(observableType) != ApiResponse::class.java) {
            throw IllegalArgumentException("LiveData type must be ApiResponse")
        }
        // For LiveData<ApiResponse<User>>, observableType is ApiResponse<User>, and User is the
        // body type passed to the adapter.
        if (observableType !is ParameterizedType) {
            throw IllegalArgumentException("ApiResponse must be parameterized")
        }
        return LiveDataCallAdapter<Any?>(getParameterUpperBound(0, observableType))
    }

    private class LiveDataCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, LiveData<ApiResponse<T>>> {

        /**
         * Retrofit converts the response body to this type, so the wrapped Call yields the inner
         * T.
         */
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): LiveData<ApiResponse<T>> = object : LiveData<ApiResponse<T>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                // Only the first activation enqueues the call. Observers that attach later receive
                // the stored value, and no new request is sent.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<T> {
                        override fun onResponse(call: Call<T>, response: Response<T>) {
                            // postValue may be called from any thread, so it does not matter which
                            // executor runs the callback.
                            postValue(response.asApiResponse())
                        }

                        override fun onFailure(call: Call<T>, t: Throwable) {
                            postValue(t.asApiResponse())
                        }
                    })
                }
            }
        }
    }
}
