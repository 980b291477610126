/*
 * Sets the service field of an existing ReleaseHelper, either from the stored provider via
 * injectMembers or directly through the static injectService that the helper's factory calls.
 */
package com.fensanix.features.whatsnew.api.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReleaseHelper_MembersInjector implements MembersInjector<ReleaseHelper> {
  private final Provider<ReleaseApiService> serviceProvider;

  public ReleaseHelper_MembersInjector(Provider<ReleaseApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<ReleaseHelper> create(
      Provider<ReleaseApiService> serviceProvider) {
    return new ReleaseHelper_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(ReleaseHelper instance) {
    injectService(instance, serviceProvider.get());
  }

  /**
   * Writes the field directly, replacing any value already there.
   */
  public static void injectService(ReleaseHelper instance, ReleaseApiService service) {
    instance.service = service;
  }
}
