/*
 * Dagger factory for VehiclesHelper. get asks the VehiclesApiService provider for a service on
 * each call and passes it to newInstance, which builds a new VehiclesHelper every time, so any
 * sharing comes from the provider.
 */
package com.fensanix.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VehiclesHelper_Factory implements Factory<VehiclesHelper> {
  private final Provider<VehiclesApiService> serviceProvider;

  public VehiclesHelper_Factory(Provider<VehiclesApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public VehiclesHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static VehiclesHelper_Factory create(Provider<VehiclesApiService> serviceProvider) {
    return new VehiclesHelper_Factory(serviceProvider);
  }

  /** Proxies {@link VehiclesHelper#VehiclesHelper(VehiclesApiService)}. */
  public static VehiclesHelper newInstance(VehiclesApiService service) {
    return new VehiclesHelper(service);
  }
}
