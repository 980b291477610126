/*
 * Injects the two fields of an existing GpsUiHelperJourneyPlanner. The inherited gpsHelper goes
 * through GpsUiHelper_MembersInjector, and the subclass's permissionPreferences through this
 * class's static setter. The factory reuses that same setter, so both construction paths set the
 * field identically.
 */
package com.fensanix.moose.ui.gps;

import com.fensanix.framework.util.gps.GpsHelper;
import com.fensanix.framework.util.gps.LocationPermissionPreferences;
import com.fensanix.framework.util.gps.ui.GpsUiHelper_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsUiHelperJourneyPlanner_MembersInjector implements MembersInjector<GpsUiHelperJourneyPlanner> {
  private final Provider<GpsHelper> gpsHelperProvider;

  private final Provider<LocationPermissionPreferences> permissionPreferencesProvider;

  /**
   * Only the providers are held; values are fetched later, once per injectMembers call.
   */
  public GpsUiHelperJourneyPlanner_MembersInjector(Provider<GpsHelper> gpsHelperProvider,
      Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    this.gpsHelperProvider = gpsHelperProvider;
    this.permissionPreferencesProvider = permissionPreferencesProvider;
  }

  public static MembersInjector<GpsUiHelperJourneyPlanner> create(
      Provider<GpsHelper> gpsHelperProvider,
      Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    return new GpsUiHelperJourneyPlanner_MembersInjector(gpsHelperProvider, permissionPreferencesProvider);
  }

  @Override
  public void injectMembers(GpsUiHelperJourneyPlanner instance) {
    // The superclass member is set before the subclass member.
    GpsUiHelper_MembersInjector.injectGpsHelper(instance, gpsHelperProvider.get());
    injectPermissionPreferences(instance, permissionPreferencesProvider.get());
  }

  /**
   * Public and static so the factory can call it without an injector instance. It writes the field
   * directly, which requires the field to stay non-private.
   */
  public static void injectPermissionPreferences(GpsUiHelperJourneyPlanner instance,
      LocationPermissionPreferences permissionPreferences) {
    instance.permissionPreferences = permissionPreferences;
  }
}
