/*
 * Binds the explore feature's provider types to live-buses versions: static lines, vehicles polled
 * for journeys, and journey shapes. Each binding is FeatureScope, so every injection point in one
 * LiveBusesComponent gets the same instance.
 */
package com.fensanix.features.livebuses.di

import com.fensanix.api.helper.ShapeHelper
import com.fensanix.api.helper.VehiclesHelper
import com.fensanix.features.explore.api.provider.LinesProvider
import com.fensanix.features.explore.api.provider.ShapesProvider
import com.fensanix.features.explore.api.provider.VehiclesProvider
import com.fensanix.features.livebuses.api.provider.JourneyShapesProvider
import com.fensanix.features.livebuses.api.provider.JourneyVehiclesProvider
import com.fensanix.features.livebuses.api.provider.StaticLinesProvider
import com.fensanix.framework.di.FeatureScope
import dagger.Module
import dagger.Provides

@Module
class LiveBusesModule {

    @FeatureScope
    @Provides
    fun providesLinesProvider(): LinesProvider
            = StaticLinesProvider()

    @FeatureScope
    @Provides
    fun providesVehiclesProvider(vehiclesHelper: VehiclesHelper): VehiclesProvider
            = JourneyVehiclesProvider(vehiclesHelper)

    @FeatureScope
    @Provides
    fun providesShapesProvider(shapesHelper: ShapeHelper): ShapesProvider
            = JourneyShapesProvider(shapesHelper)
}
