/*
 * Writes five fields of an overlay that already exists: its lines, vehicles and shapes providers,
 * map preferences and vehicle marker renderer. Each field pairs a stored javax Provider with a
 * static setter; injectMembers takes one value from each provider and passes it on, while
 * LiveVehiclesMapOverlay_Factory bypasses an injector instance and calls the static setters itself
 * straight after construction.
 */
package com.fensanix.features.explore.ui.overlays;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.explore.api.provider.LinesProvider;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.explore.api.provider.VehiclesProvider;
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for LiveVehiclesMapOverlay. Its static setters are also used for the
 * subclass LiveBusesMapOverlay.
 */
public final class LiveVehiclesMapOverlay_MembersInjector implements MembersInjector<LiveVehiclesMapOverlay> {
  /**
   * A javax Provider whose get() returns a LinesProvider; only that inner LinesProvider ends up in
   * the overlay's field.
   */
  private final Provider<LinesProvider> linesProviderProvider;

  private final Provider<VehiclesProvider> vehiclesProviderProvider;

  private final Provider<ShapesProvider> shapesProviderProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<VehicleMarkerRenderer> markerRendererProvider;

  public LiveVehiclesMapOverlay_MembersInjector(
      Provider<LinesProvider> linesProviderProvider,
      Provider<VehiclesProvider> vehiclesProviderProvider,
      Provider<ShapesProvider> shapesProviderProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider) {
    this.linesProviderProvider = linesProviderProvider;
    this.vehiclesProviderProvider = vehiclesProviderProvider;
    this.shapesProviderProvider = shapesProviderProvider;
    this.mapPrefsProvider = mapPrefsProvider;
    this.markerRendererProvider = markerRendererProvider;
  }

  public static MembersInjector<LiveVehiclesMapOverlay> create(
      Provider<LinesProvider> linesProviderProvider,
      Provider<VehiclesProvider> vehiclesProviderProvider,
      Provider<ShapesProvider> shapesProviderProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider) {
    return new LiveVehiclesMapOverlay_MembersInjector(linesProviderProvider, vehiclesProviderProvider, shapesProviderProvider, mapPrefsProvider, markerRendererProvider);
  }

  @Override
  public void injectMembers(LiveVehiclesMapOverlay instance) {
    // Same order as the factory's get(): lines, vehicles, shapes, preferences, renderer. Here the
    // instance already exists, so a throwing get() leaves it with the earlier fields set and the
    // later ones unchanged.
    injectLinesProvider(instance, linesProviderProvider.get());
    injectVehiclesProvider(instance, vehiclesProviderProvider.get());
    injectShapesProvider(instance, shapesProviderProvider.get());
    injectMapPrefs(instance, mapPrefsProvider.get());
    injectMarkerRenderer(instance, markerRendererProvider.get());
  }

  public static void injectLinesProvider(LiveVehiclesMapOverlay instance, LinesProvider linesProvider) {
    instance.linesProvider = linesProvider;
  }

  public static void injectVehiclesProvider(LiveVehiclesMapOverlay instance, VehiclesProvider vehiclesProvider) {
    // A plain assignment: any vehicles provider the overlay held before is replaced without its
    // clear() or pause() being called.
    instance.vehiclesProvider = vehiclesProvider;
  }

  public static void injectShapesProvider(LiveVehiclesMapOverlay instance, ShapesProvider shapesProvider) {
    instance.shapesProvider = shapesProvider;
  }

  public static void injectMapPrefs(LiveVehiclesMapOverlay instance, MapPreferences mapPrefs) {
    instance.mapPrefs = mapPrefs;
  }

  public static void injectMarkerRenderer(LiveVehiclesMapOverlay instance, VehicleMarkerRenderer markerRenderer) {
    instance.markerRenderer = markerRenderer;
  }
}
