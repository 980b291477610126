/*
 * Dagger factory for StopsHelper. get asks the StopsApiService provider for a service on each call
 * and passes it to newInstance, which builds a new StopsHelper every time; create only stores the
 * provider.
 */
package com.fensanix.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StopsHelper_Factory implements Factory<StopsHelper> {
  private final Provider<StopsApiService> serviceProvider;

  public StopsHelper_Factory(Provider<StopsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public StopsHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static StopsHelper_Factory create(Provider<StopsApiService> serviceProvider) {
    return new StopsHelper_Factory(serviceProvider);
  }

  /** Proxies {@link StopsHelper#StopsHelper(StopsApiService)}. */
  public static StopsHelper newInstance(StopsApiService service) {
    return new StopsHelper(service);
  }
}
