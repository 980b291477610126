/*
 * Injects a HeartbeatPreferences into the heartbeatPreferences field of a HeartbeatHelper for
 * Dagger. create wraps a provider. Each injectMembers call fetches one value from that provider
 * and hands it to the static injectHeartbeatPreferences, which writes the field directly.
 */
package com.fensanix.features.tickets.legacy;

import com.fensanix.puffin.util.HeartbeatPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeartbeatHelper_MembersInjector implements MembersInjector<HeartbeatHelper> {
  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  public HeartbeatHelper_MembersInjector(
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider) {
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
  }

  public static MembersInjector<HeartbeatHelper> create(
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider) {
    return new HeartbeatHelper_MembersInjector(heartbeatPreferencesProvider);
  }

  @Override
  public void injectMembers(HeartbeatHelper instance) {
    injectHeartbeatPreferences(instance, heartbeatPreferencesProvider.get());
  }

  // Can be called without a provider to set the field by hand; whatever is passed is assigned as
  // is, including null.
  public static void injectHeartbeatPreferences(HeartbeatHelper instance,
      HeartbeatPreferences heartbeatPreferences) {
    instance.heartbeatPreferences = heartbeatPreferences;
  }
}
