/*
 * Fills the three @Inject fields of SearchFragment from Dagger providers. On each call,
 * injectMembers asks every provider for an instance and assigns the location helper, the search
 * helper and the bus, in that order. The static inject methods each set a single field. Assignment
 * is direct, so it relies on those fields staying public in SearchFragment.
 */
package com.fensanix.features.search.ui.fragment;

import com.fensanix.features.search.api.helper.SearchHelper;
import com.fensanix.framework.util.gps.LocationRetrievalHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<LocationRetrievalHelper> locationRetrievalHelperProvider;

  private final Provider<SearchHelper> searchHelperProvider;

  private final Provider<Bus> ottoBusProvider;

  public SearchFragment_MembersInjector(
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider,
      Provider<SearchHelper> searchHelperProvider,
      Provider<Bus> ottoBusProvider) {
    this.locationRetrievalHelperProvider = locationRetrievalHelperProvider;
    this.searchHelperProvider = searchHelperProvider;
    this.ottoBusProvider = ottoBusProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider,
      Provider<SearchHelper> searchHelperProvider,
      Provider<Bus> ottoBusProvider) {
    // create only wraps the providers; nothing is taken from them until injectMembers runs.
    return new SearchFragment_MembersInjector(locationRetrievalHelperProvider, searchHelperProvider, ottoBusProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // get is called once per injection, so whether two fragments share an instance depends on how
    // each provider is scoped.
    injectLocationRetrievalHelper(instance, locationRetrievalHelperProvider.get());
    injectSearchHelper(instance, searchHelperProvider.get());
    injectOttoBus(instance, ottoBusProvider.get());
  }

  public static void injectLocationRetrievalHelper(SearchFragment instance,
      LocationRetrievalHelper locationRetrievalHelper) {
    instance.locationRetrievalHelper = locationRetrievalHelper;
  }

  public static void injectSearchHelper(SearchFragment instance, SearchHelper searchHelper) {
    instance.searchHelper = searchHelper;
  }

  public static void injectOttoBus(SearchFragment instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }
}
