package com.fensanix.framework.util.gps.ui;

import com.fensanix.framework.util.gps.GpsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected gpsHelper on a GpsUiHelper that already exists. Subclasses' injectors call
 * injectGpsHelper for this inherited field.
 */
public final class GpsUiHelper_MembersInjector implements MembersInjector<GpsUiHelper> {
  private final Provider<GpsHelper> gpsHelperProvider;

  public GpsUiHelper_MembersInjector(Provider<GpsHelper> gpsHelperProvider) {
    this.gpsHelperProvider = gpsHelperProvider;
  }

  public static MembersInjector<GpsUiHelper> create(Provider<GpsHelper> gpsHelperProvider) {
    return new GpsUiHelper_MembersInjector(gpsHelperProvider);
  }

  @Override
  public void injectMembers(GpsUiHelper instance) {
    injectGpsHelper(instance, gpsHelperProvider.get());
  }

  public static void injectGpsHelper(GpsUiHelper instance, GpsHelper gpsHelper) {
    instance.gpsHelper = gpsHelper;
  }
}
