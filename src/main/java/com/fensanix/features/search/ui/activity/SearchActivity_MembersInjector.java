/*
 * Sets the ottoBus field of a SearchActivity from a provider. injectMembers asks the provider for
 * a Bus on every call, so whether activities share one bus depends on the provider's scope. The
 * static injectOttoBus sets the field directly.
 */
package com.fensanix.features.search.ui.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for the search feature's SearchActivity.
 */
public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<Bus> ottoBusProvider;

  public SearchActivity_MembersInjector(
      Provider<Bus> ottoBusProvider) {
    this.ottoBusProvider = ottoBusProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<Bus> ottoBusProvider) {
    return new SearchActivity_MembersInjector(ottoBusProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    injectOttoBus(instance, ottoBusProvider.get());
  }

  public static void injectOttoBus(SearchActivity instance, Bus ottoBus) {
    // The field is written directly, so it cannot be private.
    instance.ottoBus = ottoBus;
  }
}
