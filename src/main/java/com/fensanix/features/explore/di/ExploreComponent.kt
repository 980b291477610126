/*
 * Declares a Dagger subcomponent for the explore feature and a Context extension that builds it.
 * The component injects the explore overlays, the network alert banner, the info window fragments
 * and the activity, using bindings from ExploreModule kept at FeatureScope. Building goes through
 * the parent component returned by mooseComponent(). That component hands out the Builder, which
 * receives the module from exploreModule() before build() is called.
 */
package com.fensanix.features.explore.di

import android.content.Context

import com.fensanix.features.explore.ui.activity.ExploreActivity
import com.fensanix.features.explore.ui.banners.NetworkAlertBanner
import com.fensanix.features.explore.ui.info.BikeModalWindowFragment
import com.fensanix.features.explore.ui.info.SearchResultsWindowFragment
import com.fensanix.features.explore.ui.info.StationModalWindowFragment
import com.fensanix.features.explore.ui.info.StopModalWindowFragment
import com.fensanix.features.explore.ui.info.VehicleModalWindowFragment
import com.fensanix.features.explore.ui.overlays.BikeShareMapOverlay
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay
import com.fensanix.features.explore.ui.overlays.SearchMapOverlay
import com.fensanix.features.explore.ui.overlays.StopsMapOverlay
import com.fensanix.framework.di.FeatureScope
import com.fensanix.moose.di.exploreModule
import com.fensanix.moose.di.mooseComponent

import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = [ExploreModule::class])
interface ExploreComponent {

    fun inject(stopsMapOverlay: StopsMapOverlay)

    fun inject(liveVehiclesMapOverlay: LiveVehiclesMapOverlay)

    fun inject(searchMapOverlay: SearchMapOverlay)

    fun inject(bikeShareMapOverlay: BikeShareMapOverlay)

    fun inject(networkAlertBanner: NetworkAlertBanner)

    fun inject(stopModalWindowFragment: StopModalWindowFragment)

    fun inject(bikeModalWindowFragment: BikeModalWindowFragment)

    fun inject(stationModalWindowFragment: StationModalWindowFragment)

    fun inject(searchResultsWindowFragment: SearchResultsWindowFragment)

    fun inject(vehicleModalWindowFragment: VehicleModalWindowFragment)

    fun inject(exploreActivity: ExploreActivity)

    /**
     * The module may be left out, in which case a default ExploreModule is used.
     */
    @Subcomponent.Builder
    interface Builder {
        fun exploreModule(exploreModule: ExploreModule): Builder

        fun build(): ExploreComponent
    }
}

/**
 * Each call builds a new subcomponent. FeatureScope instances are therefore shared only among
 * objects injected from the same returned component, not across separate calls.
 */
fun Context.exploreComponent(): ExploreComponent {
    val moose = this.mooseComponent()

    return moose.getExploreComponentBuilder()
        .exploreModule(this.exploreModule())
        .build()
}
