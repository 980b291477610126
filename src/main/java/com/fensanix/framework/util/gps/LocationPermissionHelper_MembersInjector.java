/*
 * Assigns LocationPermissionHelper's single @Inject field, the permission preferences.
 * injectMembers draws a value from the provider and hands it to the static method, which
 * LocationPermissionHelper_Factory also calls directly.
 */
package com.fensanix.framework.util.gps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationPermissionHelper_MembersInjector implements MembersInjector<LocationPermissionHelper> {
  private final Provider<LocationPermissionPreferences> permissionPreferencesProvider;
  
  public LocationPermissionHelper_MembersInjector(Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    this.permissionPreferencesProvider = permissionPreferencesProvider;
  }
  
  public static MembersInjector<LocationPermissionHelper> create(Provider<LocationPermissionPreferences> permissionPreferencesProvider) {
    return new LocationPermissionHelper_MembersInjector(permissionPreferencesProvider);
  }
  
  @Override
  public void injectMembers(LocationPermissionHelper instance) {
    // The provider is asked on every call, so the provider's scope decides whether instances share
    // one preferences object.
    injectPermissionPreferences(instance, permissionPreferencesProvider.get());
  }
  
  public static void injectPermissionPreferences(LocationPermissionHelper instance, LocationPermissionPreferences permissionPreferences) {
    instance.permissionPreferences = permissionPreferences;
  }
}
