/*
 * Dagger module that binds the lines, vehicles and shapes provider interfaces to the livebuses
 * implementations, with one instance kept per FeatureScope.
 */
package com.fensanix.features.linejourney.di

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
class LineJourneyModule {

    @[Provides FeatureScope]
    /**
     * StaticLinesProvider takes no dependencies, so it is created directly.
     */
    fun providesLinesProvider(): LinesProvider = StaticLinesProvider()

    @[Provides FeatureScope]
    /**
     * The helper comes from the surrounding graph; this method only wraps it in the
     * journey-specific provider.
     */
    fun providesVehiclesProvider(vehiclesHelper: VehiclesHelper): VehiclesProvider = JourneyVehiclesProvider(vehiclesHelper)

    @[Provides FeatureScope]
    /**
     * Same pattern as above, wrapping the shape helper.
     */
    fun providesShapesProvider(shapesHelper: ShapeHelper): ShapesProvider = JourneyShapesProvider(shapesHelper)
}
