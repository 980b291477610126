/*
 * Makes construction and field filling one step for the live vehicles overlay. get() calls the
 * no-argument constructor, then writes the lines, vehicles and shapes providers, the map
 * preferences and the marker renderer through LiveVehiclesMapOverlay_MembersInjector's static
 * setters. newInstance returns a bare overlay with none of these fields set.
 */
package com.fensanix.features.explore.ui.overlays;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.explore.api.provider.LinesProvider;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.explore.api.provider.VehiclesProvider;
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a LiveVehiclesMapOverlay and fills its fields. Every get() call makes a new overlay and
 * asks each provider again.
 */
public final class LiveVehiclesMapOverlay_Factory implements Factory<LiveVehiclesMapOverlay> {
  private final Provider<LinesProvider> linesProvider;

  /**
   * Typed as the abstract VehiclesProvider, so the overlay gets whichever subclass the binding
   * supplies; any member that subclass does not override does nothing.
   */
  private final Provider<VehiclesProvider> vehiclesProvider;

  private final Provider<ShapesProvider> shapesProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<VehicleMarkerRenderer> markerRendererProvider;

  public LiveVehiclesMapOverlay_Factory(Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider, Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider) {
    this.linesProvider = linesProvider;
    this.vehiclesProvider = vehiclesProvider;
    this.shapesProvider = shapesProvider;
    this.mapPrefsProvider = mapPrefsProvider;
    this.markerRendererProvider = markerRendererProvider;
  }

  @Override
  public LiveVehiclesMapOverlay get() {
    // The overlay is made with no arguments and only gets its dependencies through the field
    // writes below.
    LiveVehiclesMapOverlay instance = newInstance();
    // Should any provider's get() throw, the method exits before return, so no half-filled overlay
    // leaves it.
    LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, linesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, vehiclesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, shapesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, mapPrefsProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, markerRendererProvider.get());
    return instance;
  }

  public static LiveVehiclesMapOverlay_Factory create(Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider, Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider) {
    return new LiveVehiclesMapOverlay_Factory(linesProvider, vehiclesProvider, shapesProvider, mapPrefsProvider, markerRendererProvider);
  }

  public static LiveVehiclesMapOverlay newInstance() {
    return new LiveVehiclesMapOverlay();
  }
}
