/*
 * Fills the injectable fields of a LiveBusesMapOverlay that has already been constructed.
 * injectMembers takes one value from each of eight providers. It passes five of them to the static
 * setters of LiveVehiclesMapOverlay_MembersInjector and three to the static setters declared here,
 * which assign shapesHelper, journeyHelper and stopHelper. LiveBusesMapOverlay_Factory calls these
 * same setters in the same order, so both paths fill the same eight fields.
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

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveBusesMapOverlay_MembersInjector implements MembersInjector<LiveBusesMapOverlay> {
  /**
   * Providers are stored rather than values, so every injectMembers call asks them again.
   * Injecting the same overlay twice can therefore hand it different objects if a binding returns
   * a new instance each time.
   */
  private final Provider<LinesProvider> linesProvider;

  private final Provider<VehiclesProvider> vehiclesProvider;

  private final Provider<ShapesProvider> shapesProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<VehicleMarkerRenderer> markerRendererProvider;

  private final Provider<ShapeHelper> shapesHelperProvider;

  private final Provider<JourneyHelper> journeyHelperProvider;

  private final Provider<StopsHelper> stopHelperProvider;

  public LiveBusesMapOverlay_MembersInjector(Provider<LinesProvider> linesProvider,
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

  /**
   * Returns the MembersInjector interface and builds no dependency; the providers are first read
   * when injectMembers runs.
   */
  public static MembersInjector<LiveBusesMapOverlay> create(Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider, Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider,
      Provider<ShapeHelper> shapesHelperProvider, Provider<JourneyHelper> journeyHelperProvider,
      Provider<StopsHelper> stopHelperProvider) {
    return new LiveBusesMapOverlay_MembersInjector(linesProvider, vehiclesProvider, shapesProvider, mapPrefsProvider, markerRendererProvider, shapesHelperProvider, journeyHelperProvider, stopHelperProvider);
  }

  @Override
  public void injectMembers(LiveBusesMapOverlay instance) {
    // Meant for overlays that LiveBusesMapOverlay_Factory did not create. Calling it on an overlay
    // that is already injected replaces the three fields assigned in this class.
    LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, linesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, vehiclesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, shapesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, mapPrefsProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, markerRendererProvider.get());
    // These three setters are static, so LiveBusesMapOverlay_Factory can call them without
    // creating an injector.
    injectShapesHelper(instance, shapesHelperProvider.get());
    injectJourneyHelper(instance, journeyHelperProvider.get());
    injectStopHelper(instance, stopHelperProvider.get());
  }

  /**
   * Stores the given ShapeHelper as it is, without a null check, so a null from the provider
   * leaves shapesHelper null.
   */
  public static void injectShapesHelper(LiveBusesMapOverlay instance, ShapeHelper shapesHelper) {
    instance.shapesHelper = shapesHelper;
  }

  /**
   * Assigns journeyHelper directly; the last call wins if the field is injected more than once.
   */
  public static void injectJourneyHelper(LiveBusesMapOverlay instance, JourneyHelper journeyHelper) {
    instance.journeyHelper = journeyHelper;
  }

  /**
   * Assigns stopHelper directly, in the same way as the other two setters in this class.
   */
  public static void injectStopHelper(LiveBusesMapOverlay instance, StopsHelper stopHelper) {
    instance.stopHelper = stopHelper;
  }
}
