package com.fensanix.features.explore.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new BikeShareHelper around whatever service the provider returns. Any sharing comes
 * only from the provider's scope.
 */
public final class BikeShareHelper_Factory implements Factory<BikeShareHelper> {
  private final Provider<BikeShareApiService> serviceProvider;

  public BikeShareHelper_Factory(Provider<BikeShareApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BikeShareHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static BikeShareHelper_Factory create(Provider<BikeShareApiService> serviceProvider) {
    return new BikeShareHelper_Factory(serviceProvider);
  }

  public static BikeShareHelper newInstance(BikeShareApiService service) {
    return new BikeShareHelper(service);
  }
}
