/*
 * Fills the dependency fields of a FavouritesFragment through Dagger. The six providers are
 * captured at construction, and injectMembers pulls one object from each and hands it to a static
 * setter that writes it straight into the fragment's field. The static setters can also be called
 * on their own to set one field without touching the rest. Nothing is checked along the way, so
 * whatever a provider returns lands in the field unchanged.
 */
package com.fensanix.features.favourites.ui.fragment;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.favourites.api.helper.FavouritesHelper;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavouritesFragment_MembersInjector implements MembersInjector<FavouritesFragment> {
  private final Provider<FavouritesHelper> favouritesHelperProvider;

  private final Provider<StopsHelper> stopHelperProvider;

  private final Provider<LineHelper> linesHelperProvider;

  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Providers are only stored here and nothing is requested from them yet, so building the
   * injector never creates a dependency.
   */
  public FavouritesFragment_MembersInjector(Provider<FavouritesHelper> favouritesHelperProvider,
      Provider<StopsHelper> stopHelperProvider, Provider<LineHelper> linesHelperProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.favouritesHelperProvider = favouritesHelperProvider;
    this.stopHelperProvider = stopHelperProvider;
    this.linesHelperProvider = linesHelperProvider;
    this.promptsPreferencesProvider = promptsPreferencesProvider;
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * Same as calling the constructor. Each argument has a distinct type, so a call with the
   * arguments out of order won't compile.
   */
  public static MembersInjector<FavouritesFragment> create(
      Provider<FavouritesHelper> favouritesHelperProvider,
      Provider<StopsHelper> stopHelperProvider, Provider<LineHelper> linesHelperProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new FavouritesFragment_MembersInjector(favouritesHelperProvider, stopHelperProvider, linesHelperProvider, promptsPreferencesProvider, favouritesPreferencesProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(FavouritesFragment instance) {
    injectFavouritesHelper(instance, favouritesHelperProvider.get());
    injectStopHelper(instance, stopHelperProvider.get());
    injectLinesHelper(instance, linesHelperProvider.get());
    injectPromptsPreferences(instance, promptsPreferencesProvider.get());
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  /**
   * The direct field write needs the fragment's field to be visible from this package, so making
   * that field private breaks injection.
   */
  public static void injectFavouritesHelper(FavouritesFragment instance,
      FavouritesHelper favouritesHelper) {
    instance.favouritesHelper = favouritesHelper;
  }

  public static void injectStopHelper(FavouritesFragment instance, StopsHelper stopHelper) {
    instance.stopHelper = stopHelper;
  }

  public static void injectLinesHelper(FavouritesFragment instance, LineHelper linesHelper) {
    instance.linesHelper = linesHelper;
  }

  public static void injectPromptsPreferences(FavouritesFragment instance,
      PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }

  public static void injectFavouritesPreferences(FavouritesFragment instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectUserRepository(FavouritesFragment instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
