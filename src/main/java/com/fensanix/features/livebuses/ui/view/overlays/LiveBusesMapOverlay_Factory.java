/*
 * Builds LiveBusesMapOverlay objects for Dagger. get() first makes a bare overlay with the
 * no-argument constructor and then sets eight fields, each taken from one of the providers the
 * factory holds. Five of those fields go through the static setters of
 * LiveVehiclesMapOverlay_MembersInjector. The other three go through the setters of
 * LiveBusesMapOverlay_MembersInjector. Every get() call asks each provider once, so whether two
 * overlays share a dependency depends on how that provider is bound.
 */
package com.fensanix.features.livebuses.ui.view.overlays;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.explore.api.provider.LinesProvider;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.explore.api.provider.VehiclesProvider;
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay_MembersInjector;
import com.fensanix.features.linejourney.api.helper.JourneyHelper;
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveBusesMapOverlay_Factory implements Factory<LiveBusesMapOverlay> {
  /**
   * The eight providers are fixed in the constructor and read again on each get(). None is checked
   * for null here, so a null provider fails only when get() dereferences it.
   */
  private final Provider<LinesProvider> linesProvider;

  private final Provider<VehiclesProvider> vehiclesProvider;

  private final Provider<ShapesProvider> shapesProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<VehicleMarkerRenderer> markerRendererProvider;

  private final Provider<ShapeHelper> shapesHelperProvider;

  private final Provider<JourneyHelper> journeyHelperProvider;

  private final Provider<StopsHelper> stopHelperProvider;

  public LiveBusesMapOverlay_Factory(Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider, Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider,
      Provider<ShapeHelper> shapesHelperProvider, Provider<JourneyHelper> journeyHelperProvider,
      Provider<StopsHelper> stopHelperProvider) {
    this.linesProvider = linesProvider;
    this.vehiclesProvider = vehiclesProvider;
    this.shapesProvider = shapesProvider;
    this.mapPrefsProvider = mapPrefsProvider;
    this.markerRendererProvider = markerRendererProvider;
    this.shapesHelperProvider = shapesHelperProvider;
    this.journeyHelperProvider = journeyHelperProvider;
    this.stopHelperProvider = stopHelperProvider;
  }

  @Override
  public LiveBusesMapOverlay get() {
    // The object is built before any field is set, so the overlay's constructor cannot use any of
    // the eight dependencies.
    LiveBusesMapOverlay instance = newInstance();
    // The five fields set through LiveVehiclesMapOverlay_MembersInjector come first, in the same
    // order that LiveBusesMapOverlay_MembersInjector.injectMembers uses.
    LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, linesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, vehiclesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, shapesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, mapPrefsProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, markerRendererProvider.get());
    // The last three fields are set with the static setters of this package's injector, which
    // assign shapesHelper, journeyHelper and stopHelper directly.
    LiveBusesMapOverlay_MembersInjector.injectShapesHelper(instance, shapesHelperProvider.get());
    LiveBusesMapOverlay_MembersInjector.injectJourneyHelper(instance, journeyHelperProvider.get());
    LiveBusesMapOverlay_MembersInjector.injectStopHelper(instance, stopHelperProvider.get());
    return instance;
  }

  /**
   * Only wraps the providers and resolves none of them, so no dependency is created until get()
   * runs.
   */
  public static LiveBusesMapOverlay_Factory create(Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider, Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider,
      Provider<ShapeHelper> shapesHelperProvider, Provider<JourneyHelper> journeyHelperProvider,
      Provider<StopsHelper> stopHelperProvider) {
    return new LiveBusesMapOverlay_Factory(linesProvider, vehiclesProvider, shapesProvider, mapPrefsProvider, markerRendererProvider, shapesHelperProvider, journeyHelperProvider, stopHelperProvider);
  }

  /**
   * Returns an overlay with none of the eight fields set. A caller that uses this directly must
   * inject them itself, for example with LiveBusesMapOverlay_MembersInjector.injectMembers.
   */
  public static LiveBusesMapOverlay newInstance() {
    return new LiveBusesMapOverlay();
  }
}
