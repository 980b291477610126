/*
 * Dagger factory for ConfigHelper, which is built in two steps: newInstance calls the constructor
 * with only a Context, and get() then sets the networkApi field through
 * ConfigHelper_MembersInjector.
 */
package com.fensanix.config.api.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigHelper_Factory implements Factory<ConfigHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigApiService> networkApiProvider;

  public ConfigHelper_Factory(Provider<Context> contextProvider,
      Provider<ConfigApiService> networkApiProvider) {
    this.contextProvider = contextProvider;
    this.networkApiProvider = networkApiProvider;
  }

  @Override
  public ConfigHelper get() {
    // networkApi is still unset while the constructor runs, so ConfigHelper cannot use it there;
    // the next line fills it in.
    ConfigHelper instance = newInstance(contextProvider.get());
    ConfigHelper_MembersInjector.injectNetworkApi(instance, networkApiProvider.get());
    return instance;
  }

  public static ConfigHelper_Factory create(Provider<Context> contextProvider,
      Provider<ConfigApiService> networkApiProvider) {
    return new ConfigHelper_Factory(contextProvider, networkApiProvider);
  }

  public static ConfigHelper newInstance(Context context) {
    return new ConfigHelper(context);
  }
}
