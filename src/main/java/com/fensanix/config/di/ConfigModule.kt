/*
 * Provides ConfigApiService through a Retrofit named config, built from the Retrofit builder and
 * OkHttpClient supplied by ApiModule. Every request passes an interceptor that adds the held
 * config version and a one-hour Cache-Control header.
 */
package com.fensanix.config.di

import com.fensanix.config.ConfigLoader
import com.fensanix.config.api.helper.ConfigApiService
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.FrameworkConstants

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.CacheControl
import okhttp3.OkHttpClient

import retrofit2.Retrofit

@Module(includes = [ApiModule::class])
class ConfigModule {

    @Provides
    @Singleton
    fun providesConfigApiService(@Named("config") retrofit: Retrofit): ConfigApiService {
        return retrofit.create(ConfigApiService::class.java)
    }

    @Provides
    @Named("config")
    @Singleton
    fun providesRetrofit(okHttpClient: OkHttpClient, retrofitBuilder: Retrofit.Builder): Retrofit {
        return retrofitBuilder
            .baseUrl(FrameworkConstants.configUrl)
            .client(okHttpClient.newBuilder().apply {
                addInterceptor { chain ->
                    val cacheControl = CacheControl.Builder()
                        .maxAge(60, TimeUnit.MINUTES)
                        .build()
                    val requestNew = chain.request().newBuilder()
                        .header("x-config-version", ConfigLoader.instance.config.version.toString())
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cacheControl.toString())
                        .build()
                    chain.proceed(requestNew)
                }
            }.build())
            .build()
    }
}
