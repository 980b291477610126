/*
 * Builds GpsHelper instances for Dagger. get creates one with the no-argument constructor, then
 * sets its two public helper fields through GpsHelper_MembersInjector, drawing a value from each
 * Provider on every call.
 */
package com.fensanix.framework.util.gps;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GpsHelper_Factory implements Factory<GpsHelper> {
  private final Provider<TurnOnGpsPromptHelper> turnOnGpsPromptHelperProvider;
  
  private final Provider<LocationPermissionHelper> locationPermissionHelperProvider;
  
  public GpsHelper_Factory(Provider<TurnOnGpsPromptHelper> turnOnGpsPromptHelperProvider,
      Provider<LocationPermissionHelper> locationPermissionHelperProvider) {
    this.turnOnGpsPromptHelperProvider = turnOnGpsPromptHelperProvider;
    this.locationPermissionHelperProvider = locationPermissionHelperProvider;
  }
  
  @Override public GpsHelper get() {
    // Construction comes first and injection second, so both helper fields are null inside the
    // constructor and only become set before get returns.
    GpsHelper instance = newInstance();
    GpsHelper_MembersInjector.injectTurnOnGpsPromptHelper(instance, turnOnGpsPromptHelperProvider.get());
    GpsHelper_MembersInjector.injectLocationPermissionHelper(instance, locationPermissionHelperProvider.get());
    return instance;
  }
  
  public static GpsHelper_Factory create(Provider<TurnOnGpsPromptHelper> turnOnGpsPromptHelperProvider, Provider<LocationPermissionHelper> locationPermissionHelperProvider) {
    return new GpsHelper_Factory(turnOnGpsPromptHelperProvider, locationPermissionHelperProvider);
  }
  
  /**
   * Returns an instance whose helper fields are still null; it must be injected before any method
   * that uses them is called.
   */
  public static GpsHelper newInstance() {
    return new GpsHelper();
  }
}
