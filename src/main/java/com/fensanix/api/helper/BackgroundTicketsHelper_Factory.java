/*
 * Dagger factory that builds a BackgroundTicketsHelper around a TicketsApiService. Each get call
 * asks the provider for a service and passes it to newInstance, so every call returns a new
 * helper. Whether that service is shared depends on the provider. create only wraps a provider and
 * does not call it.
 */
package com.fensanix.api.helper;

import com.fensanix.features.tickets.api.helpers.TicketsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundTicketsHelper_Factory implements Factory<BackgroundTicketsHelper> {
  private final Provider<TicketsApiService> serviceProvider;

  public BackgroundTicketsHelper_Factory(Provider<TicketsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BackgroundTicketsHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static BackgroundTicketsHelper_Factory create(Provider<TicketsApiService> serviceProvider) {
    return new BackgroundTicketsHelper_Factory(serviceProvider);
  }

  /** Proxies {@link BackgroundTicketsHelper#BackgroundTicketsHelper(TicketsApiService)}. */
  public static BackgroundTicketsHelper newInstance(TicketsApiService service) {
    return new BackgroundTicketsHelper(service);
  }
}
