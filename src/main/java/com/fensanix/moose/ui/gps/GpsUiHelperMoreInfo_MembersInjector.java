/*
 * Sets gpsHelper on an existing GpsUiHelperMoreInfo by delegating to the base class's injector,
 * since that inherited field is its only injected member.
 */
package com.fensanix.moose.ui.gps;

import com.fensanix.framework.util.gps.GpsHelper;
import com.fensanix.framework.util.gps.ui.GpsUiHelper_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsUiHelperMoreInfo_MembersInjector implements MembersInjector<GpsUiHelperMoreInfo> {
  private final Provider<GpsHelper> gpsHelperProvider;

  public GpsUiHelperMoreInfo_MembersInjector(Provider<GpsHelper> gpsHelperProvider) {
    this.gpsHelperProvider = gpsHelperProvider;
  }

  public static MembersInjector<GpsUiHelperMoreInfo> create(Provider<GpsHelper> gpsHelperProvider) {
    return new GpsUiHelperMoreInfo_MembersInjector(gpsHelperProvider);
  }

  @Override
  public void injectMembers(GpsUiHelperMoreInfo instance) {
    // The provider is asked for a value on every injectMembers call.
    GpsUiHelper_MembersInjector.injectGpsHelper(instance, gpsHelperProvider.get());
  }
}
