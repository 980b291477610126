/*
 * Fills SearchActivity's location helper and search helper for Dagger. The providers are kept from
 * construction, and injectMembers gets one value from each and writes it straight into the
 * activity's public fields through the static setters. The activity needs both fields set before
 * onStart connects the location helper and before the first search runs.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import com.fensanix.features.search.api.helper.SearchHelper;
import com.fensanix.framework.util.gps.LocationRetrievalHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<LocationRetrievalHelper> locationRetrievalHelperProvider;

  private final Provider<SearchHelper> searchHelperProvider;

  public SearchActivity_MembersInjector(
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider,
      Provider<SearchHelper> searchHelperProvider) {
    this.locationRetrievalHelperProvider = locationRetrievalHelperProvider;
    this.searchHelperProvider = searchHelperProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider,
      Provider<SearchHelper> searchHelperProvider) {
    return new SearchActivity_MembersInjector(locationRetrievalHelperProvider, searchHelperProvider);
  }

  /**
   * Sets the location helper first, then the search helper; each call asks the providers again.
   */
  @Override
  public void injectMembers(SearchActivity instance) {
    injectLocationRetrievalHelper(instance, locationRetrievalHelperProvider.get());
    injectSearchHelper(instance, searchHelperProvider.get());
  }

  public static void injectLocationRetrievalHelper(SearchActivity instance,
      LocationRetrievalHelper locationRetrievalHelper) {
    instance.locationRetrievalHelper = locationRetrievalHelper;
  }

  public static void injectSearchHelper(SearchActivity instance, SearchHelper searchHelper) {
    instance.searchHelper = searchHelper;
  }
}
