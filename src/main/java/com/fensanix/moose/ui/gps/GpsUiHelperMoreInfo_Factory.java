/*
 * Builds GpsUiHelperMoreInfo by calling the no-arg constructor, then setting the inherited
 * gpsHelper from the provider. The subclass has no injected fields of its own, so that is the only
 * injection step.
 */
package com.fensanix.moose.ui.gps;

import com.fensanix.framework.util.gps.GpsHelper;
import com.fensanix.framework.util.gps.ui.GpsUiHelper_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GpsUiHelperMoreInfo_Factory implements Factory<GpsUiHelperMoreInfo> {
  private final Provider<GpsHelper> gpsHelperProvider;

  public GpsUiHelperMoreInfo_Factory(Provider<GpsHelper> gpsHelperProvider) {
    this.gpsHelperProvider = gpsHelperProvider;
  }

  @Override
  public GpsUiHelperMoreInfo get() {
    GpsUiHelperMoreInfo instance = newInstance();
    GpsUiHelper_MembersInjector.injectGpsHelper(instance, gpsHelperProvider.get());
    return instance;
  }

  public static GpsUiHelperMoreInfo_Factory create(Provider<GpsHelper> gpsHelperProvider) {
    return new GpsUiHelperMoreInfo_Factory(gpsHelperProvider);
  }

  /**
   * Leaves gpsHelper unset; setUp calls gpsHelper.setUp, so it must be injected before then.
   */
  public static GpsUiHelperMoreInfo newInstance() {
    return new GpsUiHelperMoreInfo();
  }
}
