/*
 * Fills the configHelper and releaseHelper fields of a LaunchActivity for Dagger. injectMembers
 * asks each stored Provider for a value and passes it to the matching static method, which assigns
 * the field directly. Those fields must therefore be reachable from this package. The static
 * methods can also be called on their own to set one field.
 */
package com.fensanix;

import com.fensanix.config.api.helper.ConfigHelper;
import com.fensanix.features.whatsnew.api.helper.ReleaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<ConfigHelper> configHelperProvider;

  private final Provider<ReleaseHelper> releaseHelperProvider;

  public LaunchActivity_MembersInjector(Provider<ConfigHelper> configHelperProvider,
      Provider<ReleaseHelper> releaseHelperProvider) {
    this.configHelperProvider = configHelperProvider;
    this.releaseHelperProvider = releaseHelperProvider;
  }

  public static MembersInjector<LaunchActivity> create(
      Provider<ConfigHelper> configHelperProvider, Provider<ReleaseHelper> releaseHelperProvider) {
    return new LaunchActivity_MembersInjector(configHelperProvider, releaseHelperProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    // The providers are asked again on every call, so whether the activity gets a shared or a
    // fresh helper depends on how they are bound. The config helper is set before the release
    // helper.
    injectConfigHelper(instance, configHelperProvider.get());
    injectReleaseHelper(instance, releaseHelperProvider.get());
  }

  public static void injectConfigHelper(LaunchActivity instance, ConfigHelper configHelper) {
    instance.configHelper = configHelper;
  }

  public static void injectReleaseHelper(LaunchActivity instance, ReleaseHelper releaseHelper) {
    instance.releaseHelper = releaseHelper;
  }
}
