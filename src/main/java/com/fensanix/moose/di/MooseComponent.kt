/*
 * Declares the app-wide singleton Dagger graph, configured by MooseModule. Callers use it to fetch
 * each feature's UI module and component. It also offers members-injection entry points that fill
 * @Inject fields of objects created outside the graph. It is created through its Builder, which
 * binds a MooseModule instance and a Context before build.
 */
package com.fensanix.moose.di

import android.content.Context

import com.fensanix.features.departureboard.di.DeparturesComponent
import com.fensanix.features.departureboard.di.DeparturesUiModule
import com.fensanix.features.disruptions.di.DisruptionsComponent
import com.fensanix.features.disruptions.di.DisruptionsUiModule
import com.fensanix.features.explore.di.ExploreComponent
import com.fensanix.features.explore.di.ExploreUiModule
import com.fensanix.features.favourites.di.FavouritesComponent
import com.fensanix.features.favourites.di.FavouritesUiModule
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.journeyplanner.di.JourneyPlannerComponent
import com.fensanix.features.journeyplanner.di.JourneyPlannerUiModule
import com.fensanix.features.linejourney.di.LineJourneyComponent
import com.fensanix.features.linejourney.di.LineJourneyUiModule
import com.fensanix.features.lines.di.LinesComponent
import com.fensanix.features.lines.di.LinesUiModule
import com.fensanix.features.livebuses.di.LiveBusesComponent
import com.fensanix.features.livebuses.di.LiveBusesUiModule
import com.fensanix.features.search.di.SearchComponent
import com.fensanix.features.search.di.SearchUiModule
import com.fensanix.features.watch.di.WatchComponent
import com.fensanix.features.watch.di.WatchUiModule
import com.fensanix.moose.ui.gps.GpsMoreInfoActivity
import com.fensanix.moose.ui.notifications.DestinationSuccessActivity
import com.fensanix.moose.ui.notifications.MooseGeoFencesReceiverService
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetConfigureActivity
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetConfigureActivity
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetConfigureActivity
import com.fensanix.moose.view.LineTextView

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [MooseModule::class])
interface MooseComponent {

    fun mooseModule(): MooseModule

    /**
     * Every binding that needs a Context receives the one bound in the Builder.
     */
    fun context(): Context

    fun searchUiModule(): SearchUiModule

    fun linesUiModule(): LinesUiModule

    fun lineJourneyUiModule(): LineJourneyUiModule

    fun liveBusesUiModule(): LiveBusesUiModule

    fun journeyPlannerUiModule(): JourneyPlannerUiModule

    fun departuresUiModule(): DeparturesUiModule

    fun disruptionsUiModule(): DisruptionsUiModule

    fun favouritesUiModule(): FavouritesUiModule

    fun exploreUiModule(): ExploreUiModule

    /**
     * Explore is the only feature returned as a builder rather than a finished component, so the
     * caller must complete it and call build.
     */
    fun getExploreComponentBuilder(): ExploreComponent.Builder

    /**
     * Dagger ignores the order of these methods, so the interleaving of components and UI modules
     * has no effect.
     */
    fun watchComponent(): WatchComponent

    fun departuresComponent(): DeparturesComponent

    fun disruptionsComponent(): DisruptionsComponent

    fun favouritesComponent(): FavouritesComponent

    fun journeyPlannerComponent(): JourneyPlannerComponent

    fun linesComponent(): LinesComponent

    fun lineJourneyComponent(): LineJourneyComponent

    fun liveBusesComponent(): LiveBusesComponent

    fun searchComponent(): SearchComponent

    fun watchUiModule(): WatchUiModule

    fun inject(preferences: FavouritesPreferences)

    fun inject(activity: FavouriteTimetableWidgetConfigureActivity)

    fun inject(activity: FavouriteStopWidgetConfigureActivity)

    fun inject(activity: SavedJourneyWidgetConfigureActivity)

    fun inject(activity: DestinationSuccessActivity)

    fun inject(activity: GpsMoreInfoActivity)

    fun inject(service: MooseGeoFencesReceiverService)

    fun inject(view: LineTextView)

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun mooseModule(mooseModule: MooseModule): Builder

        @BindsInstance
        fun context(context: Context): Builder

        fun build(): MooseComponent
    }
}
