/*
 * Fills GpsMoreInfoActivity's public gpsUiHelperMoreInfo field from a provider. The static setter
 * writes the field directly, so it requires the field to stay non-private.
 */
package com.fensanix.moose.ui.gps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsMoreInfoActivity_MembersInjector implements MembersInjector<GpsMoreInfoActivity> {
  private final Provider<GpsUiHelperMoreInfo> gpsUiHelperMoreInfoProvider;

  public GpsMoreInfoActivity_MembersInjector(
      Provider<GpsUiHelperMoreInfo> gpsUiHelperMoreInfoProvider) {
    this.gpsUiHelperMoreInfoProvider = gpsUiHelperMoreInfoProvider;
  }

  public static MembersInjector<GpsMoreInfoActivity> create(
      Provider<GpsUiHelperMoreInfo> gpsUiHelperMoreInfoProvider) {
    return new GpsMoreInfoActivity_MembersInjector(gpsUiHelperMoreInfoProvider);
  }

  @Override
  public void injectMembers(GpsMoreInfoActivity instance) {
    // The provider is asked for a value on every call, so each injected activity gets whatever the
    // provider returns at that moment.
    injectGpsUiHelperMoreInfo(instance, gpsUiHelperMoreInfoProvider.get());
  }

  public static void injectGpsUiHelperMoreInfo(GpsMoreInfoActivity instance,
      GpsUiHelperMoreInfo gpsUiHelperMoreInfo) {
    instance.gpsUiHelperMoreInfo = gpsUiHelperMoreInfo;
  }
}
