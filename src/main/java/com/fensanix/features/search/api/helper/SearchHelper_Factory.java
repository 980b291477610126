package com.fensanix.features.search.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new SearchHelper around whatever service the provider returns. Any sharing comes
 * only from the provider's scope.
 */
public final class SearchHelper_Factory implements Factory<SearchHelper> {
  private final Provider<SearchApiService> serviceProvider;

  public SearchHelper_Factory(Provider<SearchApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SearchHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static SearchHelper_Factory create(Provider<SearchApiService> serviceProvider) {
    return new SearchHelper_Factory(serviceProvider);
  }

  public static SearchHelper newInstance(SearchApiService service) {
    return new SearchHelper(service);
  }
}
