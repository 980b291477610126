/*
 * Injects terms preferences, favourites preferences and a StopsHelper into a WatchListenerService
 * instance under Dagger's MembersInjector contract. create stores the three providers, and
 * injectMembers resolves each one once per call and passes the result to a static setter. The
 * setters write the service's fields directly, so those fields must be visible within this
 * package.
 */
package com.fensanix.features.watch.api.service;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.terms.api.preference.TermsPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WatchListenerService_MembersInjector implements MembersInjector<WatchListenerService> {
  private final Provider<TermsPreference> termsPreferencesProvider;

  private final Provider<FavouritesPreferences> favouritePreferencesProvider;

  private final Provider<StopsHelper> stopsHelperProvider;

  public WatchListenerService_MembersInjector(Provider<TermsPreference> termsPreferencesProvider,
      Provider<FavouritesPreferences> favouritePreferencesProvider,
      Provider<StopsHelper> stopsHelperProvider) {
    this.termsPreferencesProvider = termsPreferencesProvider;
    this.favouritePreferencesProvider = favouritePreferencesProvider;
    this.stopsHelperProvider = stopsHelperProvider;
  }

  /**
   * The return type is the MembersInjector interface, so callers depend only on injectMembers and
   * not on this class.
   */
  public static MembersInjector<WatchListenerService> create(
      Provider<TermsPreference> termsPreferencesProvider,
      Provider<FavouritesPreferences> favouritePreferencesProvider,
      Provider<StopsHelper> stopsHelperProvider) {
    return new WatchListenerService_MembersInjector(termsPreferencesProvider, favouritePreferencesProvider, stopsHelperProvider);
  }

  @Override
  public void injectMembers(WatchListenerService instance) {
    // Terms preferences are assigned first, favourites next and the stops helper last. If a later
    // provider throws, the earlier fields stay set.
    injectTermsPreferences(instance, termsPreferencesProvider.get());
    injectFavouritePreferences(instance, favouritePreferencesProvider.get());
    injectStopsHelper(instance, stopsHelperProvider.get());
  }

  public static void injectTermsPreferences(WatchListenerService instance,
      TermsPreference termsPreferences) {
    instance.termsPreferences = termsPreferences;
  }

  public static void injectFavouritePreferences(WatchListenerService instance,
      FavouritesPreferences favouritePreferences) {
    instance.favouritePreferences = favouritePreferences;
  }

  public static void injectStopsHelper(WatchListenerService instance, StopsHelper stopsHelper) {
    instance.stopsHelper = stopsHelper;
  }
}
