/*
 * Dagger module that supplies one shared instance each of the attractions and rewards UI modules
 * and their Retrofit API services, taking the Context and Retrofit it needs from the object graph.
 */
package com.fensanix.events.di

import android.content.Context

import com.fensanix.features.attractions.api.helper.AttractionsApiService
import com.fensanix.features.attractions.di.AttractionsUiModule
import com.fensanix.features.rewards.api.helper.RewardsApiService
import com.fensanix.features.rewards.di.RewardsUiModule
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.FrameworkModule

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import retrofit2.Retrofit

@Module(includes = [ApiModule::class, FrameworkModule::class])
class EventsModule {

    @Provides
    @Singleton
    fun providesAttractionsUiModule(context: Context): AttractionsUiModule = AttractionsUiModule(context)

    @Provides
    @Singleton
    fun providesRewardsUiModule(context: Context): RewardsUiModule = RewardsUiModule(context)

    @Provides
    @Singleton
    fun providesAttractionsApiService(retrofit: Retrofit): AttractionsApiService =
        retrofit.create(AttractionsApiService::class.java)

    @Provides
    @Singleton
    fun providesRewardsApiService(retrofit: Retrofit): RewardsApiService =
        retrofit.create(RewardsApiService::class.java)

}
