/*
 * Supplies EventsHelper objects to Dagger: get() builds one with the no-argument constructor, then
 * fills its service field using EventsHelper_MembersInjector.
 */
package com.fensanix.features.attractions.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventsHelper_Factory implements Factory<EventsHelper> {
  private final Provider<AttractionsApiService> serviceProvider;

  public EventsHelper_Factory(Provider<AttractionsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public EventsHelper get() {
    EventsHelper instance = newInstance();
    // The service is written after the constructor returns, and the provider is queried on every
    // get() call.
    EventsHelper_MembersInjector.injectService(instance, serviceProvider.get());
    return instance;
  }

  public static EventsHelper_Factory create(
      Provider<AttractionsApiService> serviceProvider) {
    return new EventsHelper_Factory(serviceProvider);
  }

  public static EventsHelper newInstance() {
    return new EventsHelper();
  }
}
