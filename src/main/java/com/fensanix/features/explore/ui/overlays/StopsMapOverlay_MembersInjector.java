/*
 * Assigns three fields of an existing StopsMapOverlay: favourites preferences, a stops helper and
 * a stop marker renderer. One Provider is kept for each, and injectMembers fetches one value per
 * provider in turn and writes it through the matching static setter.
 */
package com.fensanix.features.explore.ui.overlays;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.moose.ui.markers.StopMarkerRenderer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StopsMapOverlay_MembersInjector implements MembersInjector<StopsMapOverlay> {
  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<StopsHelper> stopsHelperProvider;

  private final Provider<StopMarkerRenderer> rendererProvider;

  public StopsMapOverlay_MembersInjector(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<StopsHelper> stopsHelperProvider, Provider<StopMarkerRenderer> rendererProvider) {
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.stopsHelperProvider = stopsHelperProvider;
    this.rendererProvider = rendererProvider;
  }

  /**
   * Only forwards to the constructor. Providers are not checked until injectMembers calls get() on
   * them.
   */
  public static MembersInjector<StopsMapOverlay> create(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<StopsHelper> stopsHelperProvider, Provider<StopMarkerRenderer> rendererProvider) {
    return new StopsMapOverlay_MembersInjector(favouritesPreferencesProvider, stopsHelperProvider, rendererProvider);
  }

  @Override
  public void injectMembers(StopsMapOverlay instance) {
    // The renderer is set last, so if an earlier get() throws, the overlay is also left without a
    // renderer.
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectStopsHelper(instance, stopsHelperProvider.get());
    injectRenderer(instance, rendererProvider.get());
  }

  public static void injectFavouritesPreferences(StopsMapOverlay instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectStopsHelper(StopsMapOverlay instance, StopsHelper stopsHelper) {
    instance.stopsHelper = stopsHelper;
  }

  public static void injectRenderer(StopsMapOverlay instance, StopMarkerRenderer renderer) {
    // Stores the renderer reference directly; the field must be reachable from this package for
    // this write to compile.
    instance.renderer = renderer;
  }
}
