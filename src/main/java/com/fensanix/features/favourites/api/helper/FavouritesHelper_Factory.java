package com.fensanix.features.favourites.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new FavouritesHelper around whatever service the provider returns. Any sharing comes
 * only from the provider's scope.
 */
public final class FavouritesHelper_Factory implements Factory<FavouritesHelper> {
  private final Provider<FavouritesApiService> serviceProvider;

  public FavouritesHelper_Factory(Provider<FavouritesApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public FavouritesHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static FavouritesHelper_Factory create(Provider<FavouritesApiService> serviceProvider) {
    return new FavouritesHelper_Factory(serviceProvider);
  }

  public static FavouritesHelper newInstance(FavouritesApiService service) {
    return new FavouritesHelper(service);
  }
}
