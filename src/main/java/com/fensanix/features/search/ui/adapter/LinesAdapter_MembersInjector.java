/*
 * Sets LinesAdapter's two public injected fields from providers. The constructor and create only
 * store the providers, and nothing is fetched until injectMembers runs. injectMembers then assigns
 * favouritesPreferences and then disruptionsRepository. The static inject methods set one field
 * from a ready value, with no provider involved. The fields are assigned directly, so they must
 * stay visible to this class.
 */
package com.fensanix.features.search.ui.adapter;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for the search feature's LinesAdapter.
 */
public final class LinesAdapter_MembersInjector implements MembersInjector<LinesAdapter> {
  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  public LinesAdapter_MembersInjector(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
  }

  public static MembersInjector<LinesAdapter> create(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    return new LinesAdapter_MembersInjector(favouritesPreferencesProvider, disruptionsRepositoryProvider);
  }

  @Override
  public void injectMembers(LinesAdapter instance) {
    // Calls get() on each provider once per injection; which instance comes back depends on how
    // that provider is bound.
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
  }

  public static void injectFavouritesPreferences(LinesAdapter instance, FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectDisruptionsRepository(LinesAdapter instance, DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }
}
