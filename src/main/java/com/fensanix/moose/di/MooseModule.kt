/*
 * Sets up the Dagger bindings for the app's object graph. It pulls in ApiModule, FrameworkModule
 * and UserModule, and provides singletons built on their bindings: one UI module object per
 * feature, each made from the Context; API interfaces made by the shared Retrofit instance; a
 * lines repository over a Retrofit data source; and a disruptions repository that joins a local
 * and a remote source. FavouritesPreferences is the one provider that calls back into the
 * component, so it only works once the component has been built and stored.
 */
package com.fensanix.moose.di

import android.content.Context

import com.fensanix.api.helper.OperatorApiService
import com.fensanix.api.helper.StopsApiService
import com.fensanix.api.helper.VehiclesApiService
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.departureboard.di.DeparturesUiModule
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.disruptions.api.source.DisruptionsDataSource
import com.fensanix.features.disruptions.api.source.DisruptionsDatabaseSource
import com.fensanix.features.disruptions.di.DisruptionsUiModule
import com.fensanix.features.explore.di.ExploreUiModule
import com.fensanix.features.favourites.api.helper.FavouritesApiService
import com.fensanix.features.favourites.di.FavouritesUiModule
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.journeyplanner.api.helper.PlanApiService
import com.fensanix.features.journeyplanner.di.JourneyPlannerUiModule
import com.fensanix.features.linejourney.api.helper.JourneyApiService
import com.fensanix.features.linejourney.di.LineJourneyUiModule
import com.fensanix.features.lines.api.helper.LinesApiService
import com.fensanix.features.lines.api.repository.DefaultLinesRepository
import com.fensanix.features.lines.api.repository.LinesRepository
import com.fensanix.features.lines.api.source.LinesDataSource
import com.fensanix.features.lines.di.LinesUiModule
import com.fensanix.features.livebuses.di.LiveBusesUiModule
import com.fensanix.features.search.api.helper.SearchApiService
import com.fensanix.features.search.di.SearchUiModule
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.FrameworkModule
import com.fensanix.user.di.UserModule

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

/**
 * The providers below can use any bindings from these modules, so a component only needs to list
 * MooseModule.
 */
@Module(
    includes = [
        ApiModule::class,
        FrameworkModule::class,
        UserModule::class
    ]
)
/**
 * The class and providesDisruptionsLocalDataSource are open, so a subclass can replace the local
 * disruptions source. MooseModuleProvider.initMooseModule returns the instance that gets used.
 */
open class MooseModule {

    @Provides
    @Singleton
    fun providesDeparturesUiModule(context: Context): DeparturesUiModule {
        return DeparturesUiModule(context)
    }

    @Provides
    @Singleton
    fun providesDisruptionsUiModule(context: Context): DisruptionsUiModule {
        return DisruptionsUiModule(context)
    }

    @Provides
    @Singleton
    fun providesExploreUiModule(context: Context): ExploreUiModule {
        return ExploreUiModule(context)
    }

    @Provides
    @Singleton
    fun providesFavouritesUiModule(context: Context): FavouritesUiModule {
        return FavouritesUiModule(context)
    }

    @Provides
    @Singleton
    fun providesJourneyPlannerUiModule(context: Context): JourneyPlannerUiModule {
        return JourneyPlannerUiModule(context)
    }

    @Provides
    @Singleton
    fun providesLineJourneyUiModule(context: Context): LineJourneyUiModule {
        return LineJourneyUiModule(context)
    }

    @Provides
    @Singleton
    fun providesLinesUiModule(context: Context): LinesUiModule {
        return LinesUiModule(context)
    }

    @Provides
    @Singleton
    fun providesLiveBusesUiModule(context: Context): LiveBusesUiModule {
        return LiveBusesUiModule(context)
    }

    @Provides
    @Singleton
    fun providesSearchUiModule(context: Context): SearchUiModule {
        return SearchUiModule(context)
    }

    @Provides
    @Singleton
    fun provideFavouritesPreferences(context: Context,
                                     userRepository: UserRepository
    ): FavouritesPreferences {
        // After construction, 'also' member-injects the new object through
        // Context.mooseComponent(). That call reads MooseModuleProvider.mooseComponent with !!, so
        // it throws if this provider runs before the application has set the component.
        return FavouritesPreferences(context, userRepository).also { context.mooseComponent().inject(it) }
    }

    /**
     * retrofit.create returns a proxy for the annotated interface. With singleton scope, every
     * consumer shares one proxy per interface built on the same Retrofit configuration.
     */
    @Provides
    @Singleton
    fun providesJourneyApiService(retrofit: Retrofit): JourneyApiService {
        return retrofit.create(JourneyApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesFavouritesApiService(retrofit: Retrofit): FavouritesApiService {
        return retrofit.create(FavouritesApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesOperatorApiService(retrofit: Retrofit): OperatorApiService {
        return retrofit.create(OperatorApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesStopsApiService(retrofit: Retrofit): StopsApiService {
        return retrofit.create(StopsApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesPlanApiService(retrofit: Retrofit): PlanApiService {
        return retrofit.create(PlanApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesLinesApiService(retrofit: Retrofit): LinesApiService {
        return retrofit.create(LinesApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesVehiclesApiService(retrofit: Retrofit): VehiclesApiService {
        return retrofit.create(VehiclesApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesSearchApiService(retrofit: Retrofit): SearchApiService {
        return retrofit.create(SearchApiService::class.java)
    }

    /**
     * LinesDataSource is itself a Retrofit interface, so DefaultLinesRepository reaches the
     * network through this proxy.
     */
    @Provides
    @Singleton
    fun providesLinesDataSource(retrofit: Retrofit): LinesDataSource {
        return retrofit.create(LinesDataSource::class.java)
    }

    @Provides
    @Singleton
    fun providesLinesRepository(dataSource: LinesDataSource): LinesRepository {
        return DefaultLinesRepository(dataSource)
    }

    /**
     * Both disruptions sources are bound to the same type, DisruptionsDataSource. The "api" and
     * "local" qualifiers let Dagger tell the two bindings apart and avoid a duplicate binding.
     */
    @Provides
    @Named("api")
    @Singleton
    fun providesDisruptionsApiDataSource(retrofit: Retrofit): DisruptionsDataSource {
        return retrofit.create(DisruptionsDataSource::class.java)
    }

    @Provides
    @Named("local")
    @Singleton
    open fun providesDisruptionsLocalDataSource(context: Context): DisruptionsDataSource {
        // The database source is opened through getInstance with the path of the app's private
        // files directory.
        return DisruptionsDatabaseSource.getInstance(context.filesDir.path)
    }

    /**
     * Both parameters have the same type, so only the qualifiers decide which source is which.
     * Swapping them would compile without error and silently reverse the local and remote roles
     * inside DisruptionsRepository.
     */
    @Provides
    @Singleton
    fun providesDisruptionsRepository(@Named("local") localDataSource: DisruptionsDataSource,
                                      @Named("api") remoteDataSource: DisruptionsDataSource,
    ): DisruptionsRepository {
        return DisruptionsRepository(localDataSource, remoteDataSource)
    }
}
