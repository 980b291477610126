/*
 * Assigns GpsHelper's two @Inject helper fields. injectMembers draws one value from each provider
 * and passes it to the static inject methods, which GpsHelper_Factory also calls directly after
 * constructing an instance.
 */
package com.fensanix.framework.util.gps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsHelper_MembersInjector implements MembersInjector<GpsHelper> {
  private final Provider<TurnOnGpsPromptHelper> turnOnGpsPromptHelperProvider;
  
  private final Provider<LocationPermissionHelper> locationPermissionHelperProvider;
  
  public GpsHelper_MembersInjector(Provider<TurnOnGpsPromptHelper> turnOnGpsPromptHelperProvider,
      Provider<LocationPermissionHelper> locationPermissionHelperProvider) {
    this.turnOnGpsPromptHelperProvider = turnOnGpsPromptHelperProvider;
    this.locationPermissionHelperProvider = locationPermissionHelperProvider;
  }
  
  public static MembersInjector<GpsHelper> create(Provider<TurnOnGpsPromptHelper> turnOnGpsPromptHelperProvider, Provider<LocationPermissionHelper> locationPermissionHelperProvider) {
    return new GpsHelper_MembersInjector(turnOnGpsPromptHelperProvider, locationPermissionHelperProvider);
  }
  
  /**
   * Each call invokes both providers again, so whether instances share the same helpers depends on
   * the providers' scope, not on this class.
   */
  @Override
  public void injectMembers(GpsHelper instance) {
    injectTurnOnGpsPromptHelper(instance, turnOnGpsPromptHelperProvider.get());
    injectLocationPermissionHelper(instance, locationPermissionHelperProvider.get());
  }
  
  /**
   * Writes the public field directly, which is why the field in GpsHelper cannot be private.
   */
  public static void injectTurnOnGpsPromptHelper(GpsHelper instance, TurnOnGpsPromptHelper turnOnGpsPromptHelper) {
    instance.turnOnGpsPromptHelper = turnOnGpsPromptHelper;
  }
  
  /**
   * Same direct field write as above, for the permission helper that GpsHelper hands permission
   * requests to.
   */
  public static void injectLocationPermissionHelper(GpsHelper instance, LocationPermissionHelper locationPermissionHelper) {
    instance.locationPermissionHelper = locationPermissionHelper;
  }
}
