package com.fensanix.features.lines.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new LineHelper around whatever service the provider returns. Any sharing comes
 * only from the provider's scope.
 */
public final class LineHelper_Factory implements Factory<LineHelper> {
  private final Provider<LinesApiService> serviceProvider;

  public LineHelper_Factory(Provider<LinesApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LineHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static LineHelper_Factory create(Provider<LinesApiService> serviceProvider) {
    return new LineHelper_Factory(serviceProvider);
  }

  public static LineHelper newInstance(LinesApiService service) {
    return new LineHelper(service);
  }
}
