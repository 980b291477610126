/*
 * Supplies app-level bindings on top of the Framework, Api and Config modules: singleton UI
 * modules built from the Context, a shared about-items list, and a Retrofit pipeline named
 * whatsnew that yields ReleaseApiService. The pipeline's builder gets a Moshi-based converter and
 * RxJava, LiveData and network-response call adapters, then providesRetrofit sets the client and
 * the apiUrl base URL. Both stages turn off the OkHttp cache.
 */
package com.fensanix.di

import android.content.Context

import com.fensanix.api.model.AboutItem
import com.fensanix.config.di.ConfigModule
import com.fensanix.features.about.di.AboutUiModule
import com.fensanix.features.whatsnew.api.helper.ReleaseApiService
import com.fensanix.features.whatsnew.di.WhatsNewUiModule
import com.fensanix.framework.api.adapter.LiveDataCallAdapterFactory
import com.fensanix.framework.api.adapter.NetworkResponseAdapterFactory
import com.fensanix.framework.di.AboutItems
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.di.FrameworkModule
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@Module(includes = [FrameworkModule::class, ApiModule::class, ConfigModule::class])
class AppModule {

    @Singleton
    @Provides
        fun providesAboutUiModule(context: Context): AboutUiModule {
            return AboutUiModule(context)
        }

    @Provides
        @Singleton
        fun providesWhatsNewUiModule(context: Context): WhatsNewUiModule {
            return WhatsNewUiModule(context)
        }

    @AboutItems
    @Provides
    @Singleton
    fun aboutItems(): ArrayList<AboutItem> {
        // Starts empty and is a singleton, so every injection site shares one mutable list.
        return arrayListOf()
    }

    @Provides
    @Singleton
    fun providesReleaseApiService(@Named("whatsnew") retrofit: Retrofit): ReleaseApiService {
        return retrofit.create(ReleaseApiService::class.java)
    }

    @Provides
    @Named("whatsnew")
    @Singleton
    fun providesRetrofitBuilder(okhttpbuilder: OkHttpClient.Builder): Retrofit.Builder {
        return Retrofit.Builder()
            .client(okhttpbuilder.cache(null).build())
            .addConverterFactory(JsonConverter.getConverter(Moshi.Builder()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
    }

    @Provides
    @Named("whatsnew")
    @Singleton
    fun providesRetrofit(okHttpClient: OkHttpClient, @Named("whatsnew") retrofitBuilder: Retrofit.Builder): Retrofit {
        return retrofitBuilder
            .client(okHttpClient.newBuilder().cache(null).build())
            .baseUrl(FrameworkConstants.apiUrl)
            .build()
    }
}
