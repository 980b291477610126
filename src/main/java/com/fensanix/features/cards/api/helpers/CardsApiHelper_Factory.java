/*
 * Supplies CardsApiHelper objects to Dagger by constructor injection: get() takes a
 * CardsApiService from the provider and passes it to the CardsApiHelper constructor, so the helper
 * has its service from the start.
 */
package com.fensanix.features.cards.api.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardsApiHelper_Factory implements Factory<CardsApiHelper> {
  private final Provider<CardsApiService> serviceProvider;

  public CardsApiHelper_Factory(Provider<CardsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CardsApiHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static CardsApiHelper_Factory create(Provider<CardsApiService> serviceProvider) {
    return new CardsApiHelper_Factory(serviceProvider);
  }

  public static CardsApiHelper newInstance(CardsApiService service) {
    return new CardsApiHelper(service);
  }
}
