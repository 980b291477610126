/*
 * Creates HeartbeatHelper for Dagger in two steps. newInstance calls the empty constructor, then
 * get sets the heartbeatPreferences field through the members injector, using a value taken from
 * the stored provider.
 */
package com.fensanix.features.tickets.legacy;

import com.fensanix.puffin.util.HeartbeatPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeartbeatHelper_Factory implements Factory<HeartbeatHelper> {
  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  public HeartbeatHelper_Factory(Provider<HeartbeatPreferences> heartbeatPreferencesProvider) {
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
  }

  @Override
  public HeartbeatHelper get() {
    HeartbeatHelper instance = newInstance();
    // Must follow construction. An instance from newInstance alone keeps heartbeatPreferences
    // null, and setUpHeartbeatStatus would then throw NullPointerException on its first use.
    HeartbeatHelper_MembersInjector.injectHeartbeatPreferences(instance, heartbeatPreferencesProvider.get());
    return instance;
  }

  public static HeartbeatHelper_Factory create(
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider) {
    return new HeartbeatHelper_Factory(heartbeatPreferencesProvider);
  }

  public static HeartbeatHelper newInstance() {
    return new HeartbeatHelper();
  }
}
