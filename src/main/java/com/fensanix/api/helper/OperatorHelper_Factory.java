/*
 * Builds OperatorHelper objects for Dagger. get pulls an OperatorApiService from the stored
 * Provider and hands it to newInstance, which calls the constructor, so every get call makes a new
 * helper. create only wraps a provider in a factory.
 */
package com.fensanix.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OperatorHelper_Factory implements Factory<OperatorHelper> {
  private final Provider<OperatorApiService> serviceProvider;

  public OperatorHelper_Factory(Provider<OperatorApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public OperatorHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static OperatorHelper_Factory create(Provider<OperatorApiService> serviceProvider) {
    return new OperatorHelper_Factory(serviceProvider);
  }

  /** Proxies {@link OperatorHelper#OperatorHelper(OperatorApiService)}. */
  public static OperatorHelper newInstance(OperatorApiService service) {
    return new OperatorHelper(service);
  }
}
