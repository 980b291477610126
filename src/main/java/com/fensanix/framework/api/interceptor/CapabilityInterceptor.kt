package com.fensanix.framework.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Tells the server which features this client supports: every request carries the
 * comma-separated [capabilities] in the x-client-capabilities header.
 */
class CapabilityInterceptor(private val capabilities: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HEADER, capabilities)
            .build()
        return chain.proceed(request)
    }

    companion object {
        const val HEADER = "x-client-capabilities"
    }
}
