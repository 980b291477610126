package com.fensanix.features.linejourney.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new JourneyHelper around whatever service the provider returns. Any sharing comes
 * only from the provider's scope.
 */
public final class JourneyHelper_Factory implements Factory<JourneyHelper> {
  private final Provider<JourneyApiService> serviceProvider;

  public JourneyHelper_Factory(Provider<JourneyApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public JourneyHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static JourneyHelper_Factory create(Provider<JourneyApiService> serviceProvider) {
    return new JourneyHelper_Factory(serviceProvider);
  }

  public static JourneyHelper newInstance(JourneyApiService service) {
    return new JourneyHelper(service);
  }
}
