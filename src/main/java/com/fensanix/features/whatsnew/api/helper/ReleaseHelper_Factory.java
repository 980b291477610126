/*
 * Produces ReleaseHelper instances by constructing one with no arguments and then setting its
 * service field through the members injector, using a ReleaseApiService taken from the provider.
 */
package com.fensanix.features.whatsnew.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReleaseHelper_Factory implements Factory<ReleaseHelper> {
  private final Provider<ReleaseApiService> serviceProvider;

  public ReleaseHelper_Factory(Provider<ReleaseApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ReleaseHelper get() {
    // The service is assigned only after construction, so the helper's constructor runs before
    // service has a value.
    ReleaseHelper instance = newInstance();
    ReleaseHelper_MembersInjector.injectService(instance, serviceProvider.get());
    return instance;
  }

  public static ReleaseHelper_Factory create(Provider<ReleaseApiService> serviceProvider) {
    return new ReleaseHelper_Factory(serviceProvider);
  }

  public static ReleaseHelper newInstance() {
    return new ReleaseHelper();
  }
}
