/*
 * Supplies the explore feature's Dagger bindings: the banner list, the lines, vehicles and shapes
 * providers, and the bike share API service. Every binding is FeatureScope, so one instance is
 * kept per built component. The class and most methods are open, letting a subclass swap the
 * concrete provider types the component hands out.
 */
package com.fensanix.features.explore.di

import com.fensanix.api.helper.ShapeHelper
import com.fensanix.api.helper.VehiclesHelper
import com.fensanix.api.preference.MapPreferences
import com.fensanix.features.explore.api.helper.BikeShareApiService
import com.fensanix.features.explore.api.provider.AllLineShapesProvider
import com.fensanix.features.explore.api.provider.FavouritesUiLinesProvider
import com.fensanix.features.explore.api.provider.LineVehiclesProvider
import com.fensanix.features.explore.api.provider.LinesProvider
import com.fensanix.features.explore.api.provider.ShapesProvider
import com.fensanix.features.explore.api.provider.VehiclesProvider
import com.fensanix.features.explore.ui.banners.MapBanner
import com.fensanix.features.explore.ui.banners.NetworkAlertBanner
import com.fensanix.features.explore.ui.banners.PinnedJourneyBanner
import com.fensanix.features.explore.ui.banners.StopsMapBanner
import com.fensanix.features.explore.ui.banners.VehicleMapBanner
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.lines.api.helper.LineHelper
import com.fensanix.framework.di.FeatureScope
import com.fensanix.moose.di.MooseConstants

import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module
open class ExploreModule {

    @FeatureScope
    @Provides
    @ExploreBanners
    open fun providesExploreBanners(): ArrayList<MapBanner> {
        // Every banner gets order 0, so order alone does not tell them apart, while the list keeps
        // insertion order. With both flags off, the list holds StopsMapBanner, then
        // PinnedJourneyBanner.
        val modules: ArrayList<MapBanner> = arrayListOf()
        if (MooseConstants.passengerDisruptions) {
            modules.add(NetworkAlertBanner().apply { order = 0 })
        }
        modules.add(StopsMapBanner().apply { order = 0 })
        if (MooseConstants.exploreLiveBuses) {
            modules.add(VehicleMapBanner().apply { order = 0 })
        }
        modules.add(PinnedJourneyBanner().apply { order = 0 })
        return modules
    }

    @FeatureScope
    @Provides
    open fun providesLinesProvider(linesHelper: LineHelper, mapPrefs: MapPreferences, favouritesPref: FavouritesPreferences): LinesProvider {
        // Anything asking for the abstract LinesProvider receives this favourites-based
        // implementation.
        return FavouritesUiLinesProvider(linesHelper, mapPrefs, favouritesPref)
    }

    @FeatureScope
    @Provides
    open fun providesVehiclesProvider(vehiclesHelper: VehiclesHelper, linesHelper: LineHelper, shapesProvider: ShapesProvider): VehiclesProvider {
        return LineVehiclesProvider(vehiclesHelper)
    }

    @FeatureScope
    @Provides
    open fun providesShapesProvider(linesHelper: LineHelper, shapesHelper: ShapeHelper): ShapesProvider {
        return AllLineShapesProvider(linesHelper, shapesHelper)
    }

    @FeatureScope
    @Provides
    fun providesBikeShareApiService(retrofit: Retrofit): BikeShareApiService {
        // Retrofit builds an implementation of the interface from its annotations, using the
        // Retrofit instance bound elsewhere in the graph.
        return retrofit.create(BikeShareApiService::class.java)
    }
}
