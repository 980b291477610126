package com.fensanix.framework.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sets the User-Agent of every request to the device's WebView user agent followed by the app's
 * name and build, e.g. "Mozilla/5.0 (Linux; Android 10; ...) Bus app/34.0". A blank user agent
 * leaves only the app part.
 */
class UserAgentRequestInterceptor(
    userAgent: String,
    appName: String,
    buildName: String
) : Interceptor {

    private val value = listOf(userAgent.trim(), "$appName/$buildName")
        .filter { it.isNotEmpty() }
        .joinToString(" ")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("User-Agent", value)
            .build()
        return chain.proceed(request)
    }
}
