/*
 * Supplies CoverageHelper objects: get() asks the stored provider for a CoverageApiService and
 * hands it to newInstance, which calls the constructor. The constructor and create only keep the
 * provider, so no service is fetched before get() runs.
 */
package com.fensanix.features.coverage.api.helpers;


import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoverageHelper_Factory implements Factory<CoverageHelper> {
  private final Provider<CoverageApiService> serviceProvider;

  public CoverageHelper_Factory(Provider<CoverageApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CoverageHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static CoverageHelper_Factory create(Provider<CoverageApiService> serviceProvider) {
    return new CoverageHelper_Factory(serviceProvider);
  }

  public static CoverageHelper newInstance(CoverageApiService service) {
    return new CoverageHelper(service);
  }
}
