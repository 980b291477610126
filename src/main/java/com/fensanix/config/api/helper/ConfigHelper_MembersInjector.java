/*
 * Sets the networkApi field on a ConfigHelper that has already been built. injectMembers pulls a
 * ConfigApiService from the provider, and the static injectNetworkApi is the shared step that
 * ConfigHelper_Factory and DaggerConfigComponent also call.
 */
package com.fensanix.config.api.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigHelper_MembersInjector implements MembersInjector<ConfigHelper> {
  private final Provider<ConfigApiService> networkApiProvider;

  public ConfigHelper_MembersInjector(Provider<ConfigApiService> networkApiProvider) {
    this.networkApiProvider = networkApiProvider;
  }

  public static MembersInjector<ConfigHelper> create(
      Provider<ConfigApiService> networkApiProvider) {
    return new ConfigHelper_MembersInjector(networkApiProvider);
  }

  @Override
  public void injectMembers(ConfigHelper instance) {
    injectNetworkApi(instance, networkApiProvider.get());
  }

  public static void injectNetworkApi(ConfigHelper instance, ConfigApiService networkApi) {
    // A plain field write, so any earlier value is replaced.
    instance.networkApi = networkApi;
  }
}
