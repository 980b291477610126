/*
 * Provides the singleton HTTP and Retrofit stack. The OkHttp builder gets a disk response cache
 * and interceptors, and the client is built from it. Retrofit combines that client with the API
 * base URL, the JSON converter and the call adapters, and ShapeApiService is created from
 * Retrofit. Dagger works out this order from the method parameters.
 */
package com.fensanix.framework.di

import android.content.Context
import android.webkit.WebSettings

import com.fensanix.api.helper.ShapeApiService
import com.fensanix.framework.R
import com.fensanix.framework.api.adapter.LiveDataCallAdapterFactory
import com.fensanix.framework.api.adapter.NetworkResponseAdapterFactory
import com.fensanix.framework.api.interceptor.LocaleInterceptor
import com.fensanix.framework.api.interceptor.UserAgentRequestInterceptor
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@Module
class ApiModule {

    /**
     * Falls back to an empty string when the WebView default user agent cannot be read, so client
     * setup does not fail.
     */
    fun userAgent(context: Context): String = try {
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Exception) {
        ""
    }

    @Provides
    @Singleton
    fun providesOkHttpClientBuilder(context: Context): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()

        // Cache for API responses
        val cacheDir = File(context.filesDir, "responses")
        // 10 * 1024 * 1024 = 10,485,760 bytes is the maximum size of the cache in the responses
        // folder under the app's files dir.
        val cacheSize = 10 * 1024 * 1024 // 10 mb
        val cache = Cache(cacheDir, cacheSize.toLong())

        // Interceptors from FrameworkConstants are added first. OkHttp runs application
        // interceptors in the order they are added, so these see the request before the locale and
        // user-agent interceptors.
        FrameworkConstants.interceptors.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }

        builder.addInterceptor(LocaleInterceptor())
        builder.addInterceptor(UserAgentRequestInterceptor(userAgent(context), context.getString(R.string.app_name), FrameworkConstants.buildName))

        return builder.cache(cache)
    }

    @Provides
    @Singleton
    fun providesRetrofitBuilder(): Retrofit.Builder =
            Retrofit.Builder()
                    .addConverterFactory(JsonConverter.getConverter(Moshi.Builder()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .addCallAdapterFactory(NetworkResponseAdapterFactory())

    @Provides
    @Singleton
    fun providesOkHttpClient(okHttpClientBuilder: OkHttpClient.Builder): OkHttpClient =
            okHttpClientBuilder.build()

    @Provides
    @Singleton
    fun providesRetrofit(okHttpClient: OkHttpClient, retrofitBuilder: Retrofit.Builder): Retrofit =
            retrofitBuilder.baseUrl(FrameworkConstants.apiUrl)
                    .client(okHttpClient).build()

    @Provides
    @Singleton
    fun providesShapeApiService(retrofit: Retrofit): ShapeApiService = retrofit.create(ShapeApiService::class.java)

}
