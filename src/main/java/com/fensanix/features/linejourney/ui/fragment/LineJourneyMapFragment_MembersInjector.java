/*
 * Fills the live buses overlay, favourites preferences and vehicles helper fields of a
 * LineJourneyMapFragment from Dagger providers. injectMembers pulls one value from each provider
 * per call and writes it directly into the fragment, so those fields cannot be private. The static
 * inject methods each set one field from a supplied value, for callers that already hold the
 * dependency and do not need this injector.
 */
package com.fensanix.features.linejourney.ui.fragment;

import com.fensanix.api.helper.VehiclesHelper;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LineJourneyMapFragment_MembersInjector implements MembersInjector<LineJourneyMapFragment> {
  private final Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider;

  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<VehiclesHelper> vehiclesHelperProvider;

  public LineJourneyMapFragment_MembersInjector(
      Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    this.liveBusesMapOverlayProvider = liveBusesMapOverlayProvider;
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.vehiclesHelperProvider = vehiclesHelperProvider;
  }

  /**
   * Same as calling the constructor; the argument order must match the parameter order, or a
   * provider would feed the wrong field.
   */
  public static MembersInjector<LineJourneyMapFragment> create(
      Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    return new LineJourneyMapFragment_MembersInjector(
        liveBusesMapOverlayProvider, favouritesPreferencesProvider, vehiclesHelperProvider);
  }

  /**
   * The overlay, preferences and helper are fetched fresh from their providers on every call;
   * whether they are shared instances is decided by the providers' scopes.
   */
  @Override
  public void injectMembers(LineJourneyMapFragment instance) {
    instance.liveBusesMapOverlay = liveBusesMapOverlayProvider.get();
    instance.favouritesPreferences = favouritesPreferencesProvider.get();
    instance.vehiclesHelper = vehiclesHelperProvider.get();
  }

  /**
   * Replaces only the overlay field; injectFavouritesPreferences and injectVehiclesHelper below
   * each touch just their own field in the same way.
   */
  public static void injectLiveBusesMapOverlay(LineJourneyMapFragment instance,
      LiveBusesMapOverlay liveBusesMapOverlay) {
    instance.liveBusesMapOverlay = liveBusesMapOverlay;
  }

  public static void injectFavouritesPreferences(LineJourneyMapFragment instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectVehiclesHelper(LineJourneyMapFragment instance,
      VehiclesHelper vehiclesHelper) {
    instance.vehiclesHelper = vehiclesHelper;
  }
}
