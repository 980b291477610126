/*
 * Dagger factory for ShapeHelper. get asks the ShapeApiService provider for a service on each call
 * and passes it to newInstance, which builds a new ShapeHelper every time; create only stores the
 * provider.
 */
package com.fensanix.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShapeHelper_Factory implements Factory<ShapeHelper> {
  private final Provider<ShapeApiService> serviceProvider;

  public ShapeHelper_Factory(Provider<ShapeApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ShapeHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static ShapeHelper_Factory create(Provider<ShapeApiService> serviceProvider) {
    return new ShapeHelper_Factory(serviceProvider);
  }

  /** Proxies {@link ShapeHelper#ShapeHelper(ShapeApiService)}. */
  public static ShapeHelper newInstance(ShapeApiService service) {
    return new ShapeHelper(service);
  }
}
