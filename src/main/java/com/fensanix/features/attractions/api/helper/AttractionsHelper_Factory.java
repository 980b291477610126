/*
 * Supplies AttractionsHelper objects to Dagger's object graph: get() builds one with the
 * no-argument constructor, then fills its service field from the provider.
 */
package com.fensanix.features.attractions.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttractionsHelper_Factory implements Factory<AttractionsHelper> {
  private final Provider<AttractionsApiService> serviceProvider;

  public AttractionsHelper_Factory(Provider<AttractionsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public AttractionsHelper get() {
    AttractionsHelper instance = newInstance();
    // The service is set after construction, so the helper's constructor runs before service holds
    // a value, and each get() asks the provider again.
    AttractionsHelper_MembersInjector.injectService(instance, serviceProvider.get());
    return instance;
  }

  public static AttractionsHelper_Factory create(
      Provider<AttractionsApiService> serviceProvider) {
    return new AttractionsHelper_Factory(serviceProvider);
  }

  public static AttractionsHelper newInstance() {
    return new AttractionsHelper();
  }
}
