/*
 * Singleton Dagger root component built from EventsModule and a Context supplied through its
 * builder. The builder receives the Context and an EventsModule, and build then creates the graph.
 * Callers take the attractions and rewards UI modules and subcomponents from it, and inject fills
 * AdvertHelper's fields.
 */
package com.fensanix.events.di

import android.content.Context
import com.fensanix.events.util.AdvertHelper
import com.fensanix.features.attractions.di.AttractionsComponent
import com.fensanix.features.attractions.di.AttractionsUiModule
import com.fensanix.features.rewards.di.RewardsComponent
import com.fensanix.features.rewards.di.RewardsUiModule
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * Events component DI to construct what's on (events and attractions) and rewards.
 */
@Singleton
@Component(modules = [EventsModule::class])
interface EventsComponent {

    @Component.Builder
    interface Builder {
        fun build(): EventsComponent

        /**
         * The Context is bound into the graph as given and must be set before build.
         */
        @BindsInstance
        fun context(context: Context): Builder

        fun eventsModule(eventsModule: EventsModule): Builder
    }

    fun attractionsUiModule(): AttractionsUiModule
    fun rewardsUiModule(): RewardsUiModule

    fun eventsModule(): EventsModule

    fun inject(advertHelper: AdvertHelper)

    fun rewardsComponent(): RewardsComponent
    fun attractionsComponent(): AttractionsComponent
}
