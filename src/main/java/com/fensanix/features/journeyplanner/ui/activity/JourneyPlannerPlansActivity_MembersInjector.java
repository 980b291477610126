/*
 * Fills the two injected fields of a JourneyPlannerPlansActivity for Dagger. The constructor or
 * create keeps one Provider per dependency. injectMembers asks each provider for a value and
 * passes it to a static setter that writes the activity field directly. The static setters can
 * also be called on their own with a value that was built elsewhere.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.journeyplanner.api.helper.PlanHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JourneyPlannerPlansActivity_MembersInjector implements MembersInjector<JourneyPlannerPlansActivity> {
  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<PlanHelper> planHelperProvider;

  public JourneyPlannerPlansActivity_MembersInjector(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<PlanHelper> planHelperProvider) {
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.planHelperProvider = planHelperProvider;
  }

  public static MembersInjector<JourneyPlannerPlansActivity> create(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<PlanHelper> planHelperProvider) {
    return new JourneyPlannerPlansActivity_MembersInjector(favouritesPreferencesProvider, planHelperProvider);
  }

  /**
   * Sets favourites preferences before the plan helper. Each call asks the providers again, so
   * whether the same instances come back depends on how those providers are scoped.
   */
  @Override
  public void injectMembers(JourneyPlannerPlansActivity instance) {
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectPlanHelper(instance, planHelperProvider.get());
  }

  public static void injectFavouritesPreferences(JourneyPlannerPlansActivity instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectPlanHelper(JourneyPlannerPlansActivity instance, PlanHelper planHelper) {
    instance.planHelper = planHelper;
  }
}
