/*
 * Builds LocationPermissionHelper instances for Dagger. get constructs one and then sets its
 * permissionPreferences field through LocationPermissionHelper_MembersInjector, using a value
 * drawn from the provider on each call.
 */
package com.fensanix.framework.util.gps;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPermissionHelper_Factory implements Factory<LocationPermissionHelper> {
  private final Provider<LocationPermissionPreferences> permissionPreferencesProvider;
  
  public LocationPermissionHelper_Factory(Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    this.permissionPreferencesProvider = permissionPreferencesProvider;
  }
  
  @Override public LocationPermissionHelper get() {
    // Until the injection below runs, permissionPreferences is null, and requestPermission would
    // fail on it.
    LocationPermissionHelper instance = newInstance();
    LocationPermissionHelper_MembersInjector.injectPermissionPreferences(instance, permissionPreferencesProvider.get());
    return instance;
  }
  
  public static LocationPermissionHelper_Factory create(Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    return new LocationPermissionHelper_Factory(permissionPreferencesProvider);
  }
  
  /**
   * Returns an uninjected instance, which must have its preferences set before requestPermission
   * is called.
   */
  public static LocationPermissionHelper newInstance() {
    return new LocationPermissionHelper();
  }
}
