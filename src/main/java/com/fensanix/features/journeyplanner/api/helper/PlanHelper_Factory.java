/*
 * Builds PlanHelper objects for Dagger. get asks the stored provider for a PlanApiService and
 * passes it to newInstance, which calls the constructor, so every get yields a new helper.
 */
package com.fensanix.features.journeyplanner.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanHelper_Factory implements Factory<PlanHelper> {
  private final Provider<PlanApiService> serviceProvider;

  public PlanHelper_Factory(Provider<PlanApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PlanHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static PlanHelper_Factory create(Provider<PlanApiService> serviceProvider) {
    return new PlanHelper_Factory(serviceProvider);
  }

  /**
   * Lets callers build a helper directly when they already hold a service.
   */
  public static PlanHelper newInstance(PlanApiService service) {
    return new PlanHelper(service);
  }
}
