/*
 * Logs each request URL at error level under the REQUEST tag, then passes the request on
 * unchanged.
 */
package com.fensanix.framework.di

import android.util.Log

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

private object RequestLogInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.e("REQUEST", request.url().toString())
        return chain.proceed(request)
    }

}
