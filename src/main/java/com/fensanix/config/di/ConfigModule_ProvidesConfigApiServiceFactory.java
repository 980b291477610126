/*
 * Dagger factory that turns a Retrofit instance into a ConfigApiService by calling
 * ConfigModule.providesConfigApiService. get() asks the Retrofit provider each time;
 * DaggerConfigComponent wraps this factory in DoubleCheck, so the service is built only once per
 * component.
 */
package com.fensanix.config.di;

import com.fensanix.config.api.helper.ConfigApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ConfigModule_ProvidesConfigApiServiceFactory implements Factory<ConfigApiService> {
  private final ConfigModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ConfigModule_ProvidesConfigApiServiceFactory(ConfigModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConfigApiService get() {
    return providesConfigApiService(module, retrofitProvider.get());
  }

  public static ConfigModule_ProvidesConfigApiServiceFactory create(ConfigModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ConfigModule_ProvidesConfigApiServiceFactory(module, retrofitProvider);
  }

  public static ConfigApiService providesConfigApiService(ConfigModule instance,
      Retrofit retrofit) {
    // A null from the module method is turned into a NullPointerException with this message
    // instead of being passed on to ConfigHelper.
    return Preconditions.checkNotNull(instance.providesConfigApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
