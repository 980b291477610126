/*
 * Writes an AttractionsApiService into an EventsHelper's service field, either through
 * injectMembers with the stored provider or through the static injectService that
 * EventsHelper_Factory uses.
 */
package com.fensanix.features.attractions.api.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsHelper_MembersInjector implements MembersInjector<EventsHelper> {
  private final Provider<AttractionsApiService> serviceProvider;

  public EventsHelper_MembersInjector(Provider<AttractionsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<EventsHelper> create(
      Provider<AttractionsApiService> serviceProvider) {
    return new EventsHelper_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(EventsHelper instance) {
    injectService(instance, serviceProvider.get());
  }

  /**
   * Plain field assignment: any earlier value is overwritten, and a null argument is stored as
   * given.
   */
  public static void injectService(EventsHelper instance, AttractionsApiService service) {
    instance.service = service;
  }
}
