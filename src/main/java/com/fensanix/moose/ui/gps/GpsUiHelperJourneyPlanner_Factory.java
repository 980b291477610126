/*
 * Builds GpsUiHelperJourneyPlanner instances. get() calls the no-arg constructor, then sets the
 * inherited gpsHelper through the base class's injector and permissionPreferences through this
 * package's injector. It asks each provider for a value every time. create wraps the two
 * providers.
 */
package com.fensanix.moose.ui.gps;

import com.fensanix.framework.util.gps.GpsHelper;
import com.fensanix.framework.util.gps.LocationPermissionPreferences;
import com.fensanix.framework.util.gps.ui.GpsUiHelper_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GpsUiHelperJourneyPlanner_Factory implements Factory<GpsUiHelperJourneyPlanner> {
  private final Provider<GpsHelper> gpsHelperProvider;

  private final Provider<LocationPermissionPreferences> permissionPreferencesProvider;

  public GpsUiHelperJourneyPlanner_Factory(Provider<GpsHelper> gpsHelperProvider,
      Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    this.gpsHelperProvider = gpsHelperProvider;
    this.permissionPreferencesProvider = permissionPreferencesProvider;
  }

  @Override
  public GpsUiHelperJourneyPlanner get() {
    GpsUiHelperJourneyPlanner instance = newInstance();
    // Base-class field first, then the subclass field, in the same order the members injector
    // uses.
    GpsUiHelper_MembersInjector.injectGpsHelper(instance, gpsHelperProvider.get());
    GpsUiHelperJourneyPlanner_MembersInjector.injectPermissionPreferences(instance, permissionPreferencesProvider.get());
    return instance;
  }

  public static GpsUiHelperJourneyPlanner_Factory create(Provider<GpsHelper> gpsHelperProvider,
      Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    return new GpsUiHelperJourneyPlanner_Factory(gpsHelperProvider, permissionPreferencesProvider);
  }

  /**
   * Returns an instance with neither field set; setUp needs both gpsHelper and
   * permissionPreferences, so they must be injected before it runs.
   */
  public static GpsUiHelperJourneyPlanner newInstance() {
    return new GpsUiHelperJourneyPlanner();
  }
}
