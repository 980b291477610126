/*
 * Fills four fields of a StopModalWindowFragment: a stops helper, a disruptions repository,
 * favourites preferences and prompt preferences. Providers are stored once at construction. Each
 * injectMembers call asks every provider for a value with get() and passes it to a static setter
 * that assigns the fragment field directly. Whether two fragments end up sharing one object
 * depends on the binding behind each provider, not on this class.
 */
package com.fensanix.features.explore.ui.info;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StopModalWindowFragment_MembersInjector implements MembersInjector<StopModalWindowFragment> {
  private final Provider<StopsHelper> stopsHelperProvider;

  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<PromptsPreferences> promptPreferencesProvider;

  public StopModalWindowFragment_MembersInjector(Provider<StopsHelper> stopsHelperProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<PromptsPreferences> promptPreferencesProvider) {
    this.stopsHelperProvider = stopsHelperProvider;
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.promptPreferencesProvider = promptPreferencesProvider;
  }

  /**
   * Same as calling the constructor; the four providers are stored without checks.
   */
  public static MembersInjector<StopModalWindowFragment> create(
      Provider<StopsHelper> stopsHelperProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<PromptsPreferences> promptPreferencesProvider) {
    return new StopModalWindowFragment_MembersInjector(stopsHelperProvider, disruptionsRepositoryProvider, favouritesPreferencesProvider, promptPreferencesProvider);
  }

  @Override
  public void injectMembers(StopModalWindowFragment instance) {
    // An exception from any get() stops the sequence, leaving that field and every field after it
    // unassigned on the fragment.
    injectStopsHelper(instance, stopsHelperProvider.get());
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectPromptPreferences(instance, promptPreferencesProvider.get());
  }

  public static void injectStopsHelper(StopModalWindowFragment instance, StopsHelper stopsHelper) {
    // This is a plain reference assignment with no null check, so passing null stores null in the
    // field.
    instance.stopsHelper = stopsHelper;
  }

  public static void injectDisruptionsRepository(StopModalWindowFragment instance,
      DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }

  public static void injectFavouritesPreferences(StopModalWindowFragment instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectPromptPreferences(StopModalWindowFragment instance,
      PromptsPreferences promptPreferences) {
    // Each setter touches only its own field, so one can be called after injectMembers to replace
    // a single dependency without affecting the others.
    instance.promptPreferences = promptPreferences;
  }
}
