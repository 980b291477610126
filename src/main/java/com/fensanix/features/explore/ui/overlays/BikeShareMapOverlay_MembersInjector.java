/*
 * Fills the four injectable fields of a BikeShareMapOverlay: map preferences, the bike share API
 * helper and two marker renderers, one for bikes and one for stations. Each field has its own
 * stored provider and a static setter that assigns just that field; injectMembers calls get() on
 * each provider and passes the value to its setter.
 */
package com.fensanix.features.explore.ui.overlays;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.explore.api.helper.BikeShareHelper;
import com.fensanix.moose.ui.markers.BikeMarkerRenderer;
import com.fensanix.moose.ui.markers.BikeStationMarkerRenderer;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for BikeShareMapOverlay.
 */
public final class BikeShareMapOverlay_MembersInjector implements MembersInjector<BikeShareMapOverlay> {
  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<BikeShareHelper> apiHelperProvider;

  private final Provider<BikeMarkerRenderer> bikeMarkerRendererProvider;

  private final Provider<BikeStationMarkerRenderer> bikeStationRendererProvider;

  /**
   * Providers are only stored here; none is asked for a value until injectMembers runs.
   */
  public BikeShareMapOverlay_MembersInjector(
      Provider<MapPreferences> mapPrefsProvider,
      Provider<BikeShareHelper> apiHelperProvider,
      Provider<BikeMarkerRenderer> bikeMarkerRendererProvider,
      Provider<BikeStationMarkerRenderer> bikeStationRendererProvider) {
    this.mapPrefsProvider = mapPrefsProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.bikeMarkerRendererProvider = bikeMarkerRendererProvider;
    this.bikeStationRendererProvider = bikeStationRendererProvider;
  }

  public static MembersInjector<BikeShareMapOverlay> create(
      Provider<MapPreferences> mapPrefsProvider,
      Provider<BikeShareHelper> apiHelperProvider,
      Provider<BikeMarkerRenderer> bikeMarkerRendererProvider,
      Provider<BikeStationMarkerRenderer> bikeStationRendererProvider) {
    return new BikeShareMapOverlay_MembersInjector(mapPrefsProvider, apiHelperProvider, bikeMarkerRendererProvider, bikeStationRendererProvider);
  }

  @Override
  public void injectMembers(BikeShareMapOverlay instance) {
    // Writes run in field order: preferences, API helper, bike renderer, station renderer. If one
    // get() throws, the fields before it are already set and the later ones keep whatever they
    // held.
    injectMapPrefs(instance, mapPrefsProvider.get());
    injectApiHelper(instance, apiHelperProvider.get());
    injectBikeMarkerRenderer(instance, bikeMarkerRendererProvider.get());
    injectBikeStationRenderer(instance, bikeStationRendererProvider.get());
  }

  public static void injectMapPrefs(BikeShareMapOverlay instance, MapPreferences mapPrefs) {
    instance.mapPrefs = mapPrefs;
  }

  /**
   * The field is named apiHelper but holds a BikeShareHelper, the type that
   * BikeShareHelper_Factory builds around a BikeShareApiService.
   */
  public static void injectApiHelper(BikeShareMapOverlay instance, BikeShareHelper apiHelper) {
    instance.apiHelper = apiHelper;
  }

  public static void injectBikeMarkerRenderer(BikeShareMapOverlay instance, BikeMarkerRenderer bikeMarkerRenderer) {
    instance.bikeMarkerRenderer = bikeMarkerRenderer;
  }

  public static void injectBikeStationRenderer(BikeShareMapOverlay instance, BikeStationMarkerRenderer bikeStationRenderer) {
    instance.bikeStationRenderer = bikeStationRenderer;
  }
}
