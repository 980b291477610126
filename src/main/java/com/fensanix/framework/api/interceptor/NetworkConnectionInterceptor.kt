package com.fensanix.framework.api.interceptor

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Fails a request at once with a [NoConnectivityException] (an IOException, so callers treat it as
 * a network error) when the device has no network connection.
 */
class NetworkConnectionInterceptor(context: Context) : Interceptor {

    private val appContext = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isConnected()) {
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return true
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    class NoConnectivityException : IOException("No network connection")
}
