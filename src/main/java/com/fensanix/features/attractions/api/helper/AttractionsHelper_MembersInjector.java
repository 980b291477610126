/*
 * Sets the service field of an existing AttractionsHelper, either through injectMembers with the
 * stored provider or through the static injectService, which AttractionsHelper_Factory calls
 * directly.
 */
package com.fensanix.features.attractions.api.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttractionsHelper_MembersInjector implements MembersInjector<AttractionsHelper> {
  private final Provider<AttractionsApiService> serviceProvider;

  public AttractionsHelper_MembersInjector(Provider<AttractionsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<AttractionsHelper> create(
      Provider<AttractionsApiService> serviceProvider) {
    return new AttractionsHelper_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(AttractionsHelper instance) {
    // Each call asks the provider anew, so whether several helpers share one service depends on
    // how that provider is scoped.
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(AttractionsHelper instance, AttractionsApiService service) {
    instance.service = service;
  }
}
