/*
 * A Dagger factory for TopupsHelper. get() takes a TopupsApiService from the stored provider and
 * hands it to newInstance, which builds a new helper on every call; create only stores the
 * provider.
 */
package com.fensanix.features.tickets.api.helpers;


import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopupsHelper_Factory implements Factory<TopupsHelper> {
  private final Provider<TopupsApiService> serviceProvider;

  public TopupsHelper_Factory(Provider<TopupsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public TopupsHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static TopupsHelper_Factory create(Provider<TopupsApiService> serviceProvider) {
    return new TopupsHelper_Factory(serviceProvider);
  }

  public static TopupsHelper newInstance(TopupsApiService service) {
    return new TopupsHelper(service);
  }
}
