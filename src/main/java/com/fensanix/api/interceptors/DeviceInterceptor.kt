package com.fensanix.api.interceptors

import android.content.Context
import android.provider.Settings
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException

/**
 * Interceptor that adds this device's id (ANDROID_ID) as the deviceId query parameter to requests
 * annotated with [DeviceId].
 */
class DeviceInterceptor(
    context: Context
) : Interceptor {

    private val appContext = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Only requests built by Retrofit carry an Invocation, and so the method's annotations.
        val invocation = request.tag(Invocation::class.java)
        if (invocation?.method()?.getAnnotation(DeviceId::class.java) != null) {
            val deviceId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
            val url = request.url()
                .newBuilder()
                .setQueryParameter("deviceId", deviceId)
                .build()
            return chain.proceed(request.newBuilder().url(url).build())
        }

        return chain.proceed(request)
    }

}
