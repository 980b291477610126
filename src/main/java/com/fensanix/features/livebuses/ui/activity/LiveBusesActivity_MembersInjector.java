/*
 * Dagger members injector that fills five fields of a LiveBusesActivity: the shape, journey and
 * stop helpers, the favourites preferences and the live-buses map overlay. The component builds it
 * once through create, then calls injectMembers for each activity instance. That method resolves
 * one value from every provider and assigns it through a static setter for each field. The setters
 * write the fields directly, so those fields cannot be private in LiveBusesActivity. The fields
 * stay unset until injectMembers runs, so activity code that reads them must run after injection.
 */
package com.fensanix.features.livebuses.ui.activity;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.api.helper.StopsHelper;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.linejourney.api.helper.JourneyHelper;
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveBusesActivity_MembersInjector implements MembersInjector<LiveBusesActivity> {
  /**
   * Each provider is queried once per injectMembers call, so the component's scoping decides
   * whether different activities share the same instances.
   */
  private final Provider<ShapeHelper> shapeHelperProvider;

  private final Provider<JourneyHelper> journeyHelperProvider;

  private final Provider<StopsHelper> stopHelperProvider;

  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider;

  public LiveBusesActivity_MembersInjector(Provider<ShapeHelper> shapeHelperProvider,
      Provider<JourneyHelper> journeyHelperProvider, Provider<StopsHelper> stopHelperProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider) {
    this.shapeHelperProvider = shapeHelperProvider;
    this.journeyHelperProvider = journeyHelperProvider;
    this.stopHelperProvider = stopHelperProvider;
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.liveBusesMapOverlayProvider = liveBusesMapOverlayProvider;
  }

  public static MembersInjector<LiveBusesActivity> create(
      Provider<ShapeHelper> shapeHelperProvider, Provider<JourneyHelper> journeyHelperProvider,
      Provider<StopsHelper> stopHelperProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider) {
    return new LiveBusesActivity_MembersInjector(shapeHelperProvider, journeyHelperProvider, stopHelperProvider, favouritesPreferencesProvider, liveBusesMapOverlayProvider);
  }

  @Override
  public void injectMembers(LiveBusesActivity instance) {
    // Fields are assigned in declaration order, and each provider's get() runs just before its own
    // assignment. If one provider throws, the fields before it are already set and the ones after
    // it are left untouched.
    injectShapeHelper(instance, shapeHelperProvider.get());
    injectJourneyHelper(instance, journeyHelperProvider.get());
    injectStopHelper(instance, stopHelperProvider.get());
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectLiveBusesMapOverlay(instance, liveBusesMapOverlayProvider.get());
  }

  /**
   * Each static setter assigns a single field, so other code can set one dependency without
   * building the injector or any providers.
   */
  public static void injectShapeHelper(LiveBusesActivity instance, ShapeHelper shapeHelper) {
    instance.shapeHelper = shapeHelper;
  }

  public static void injectJourneyHelper(LiveBusesActivity instance, JourneyHelper journeyHelper) {
    instance.journeyHelper = journeyHelper;
  }

  public static void injectStopHelper(LiveBusesActivity instance, StopsHelper stopHelper) {
    instance.stopHelper = stopHelper;
  }

  public static void injectFavouritesPreferences(LiveBusesActivity instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectLiveBusesMapOverlay(LiveBusesActivity instance,
      LiveBusesMapOverlay liveBusesMapOverlay) {
    instance.liveBusesMapOverlay = liveBusesMapOverlay;
  }
}
