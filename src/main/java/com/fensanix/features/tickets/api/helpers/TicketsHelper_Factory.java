/*
 * A Dagger factory for TicketsHelper. get() takes a TicketsApiService from the stored provider and
 * passes it to newInstance, which calls the constructor, so each get() returns a new helper;
 * create only stores the provider.
 */
package com.fensanix.features.tickets.api.helpers;


import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsHelper_Factory implements Factory<TicketsHelper> {
  private final Provider<TicketsApiService> serviceProvider;

  public TicketsHelper_Factory(Provider<TicketsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public TicketsHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static TicketsHelper_Factory create(Provider<TicketsApiService> serviceProvider) {
    return new TicketsHelper_Factory(serviceProvider);
  }

  public static TicketsHelper newInstance(TicketsApiService service) {
    return new TicketsHelper(service);
  }
}
