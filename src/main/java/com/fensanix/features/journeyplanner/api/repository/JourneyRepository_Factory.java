/*
 * Builds JourneyRepository objects for Dagger from two providers, one for the plan API service and
 * one for FavouritesPreferences. get resolves both providers on every call and passes the results
 * to newInstance. Each call therefore makes a new repository, while whether its inputs are shared
 * depends on how those inputs are bound.
 */
package com.fensanix.features.journeyplanner.api.repository;

import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.journeyplanner.api.helper.PlanApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyRepository_Factory implements Factory<JourneyRepository> {
  private final Provider<PlanApiService> apiServiceProvider;

  private final Provider<FavouritesPreferences> prefsProvider;

  public JourneyRepository_Factory(Provider<PlanApiService> apiServiceProvider,
      Provider<FavouritesPreferences> prefsProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public JourneyRepository get() {
    return newInstance(apiServiceProvider.get(), prefsProvider.get());
  }

  public static JourneyRepository_Factory create(Provider<PlanApiService> apiServiceProvider,
      Provider<FavouritesPreferences> prefsProvider) {
    return new JourneyRepository_Factory(apiServiceProvider, prefsProvider);
  }

  /**
   * Arguments follow the repository constructor's order: service first, preferences second.
   */
  public static JourneyRepository newInstance(PlanApiService apiService, FavouritesPreferences prefs) {
    return new JourneyRepository(apiService, prefs);
  }
}
