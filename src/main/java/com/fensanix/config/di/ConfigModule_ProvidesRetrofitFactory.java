/*
 * Dagger factory that builds the config Retrofit instance by passing an OkHttpClient and a
 * Retrofit.Builder to ConfigModule.providesRetrofit. Both dependencies are taken from their
 * providers on each get(). In DaggerConfigComponent those providers are wrapped in DoubleCheck, so
 * the same client and builder come back each time.
 */
package com.fensanix.config.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ConfigModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final ConfigModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ConfigModule_ProvidesRetrofitFactory(ConfigModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public Retrofit get() {
    return providesRetrofit(module, okHttpClientProvider.get(), retrofitBuilderProvider.get());
  }

  public static ConfigModule_ProvidesRetrofitFactory create(ConfigModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ConfigModule_ProvidesRetrofitFactory(module, okHttpClientProvider, retrofitBuilderProvider);
  }

  public static Retrofit providesRetrofit(ConfigModule instance, OkHttpClient okHttpClient,
      Retrofit.Builder retrofitBuilder) {
    // A null Retrofit from the module is rejected with a NullPointerException carrying this
    // message, so ConfigModule_ProvidesConfigApiServiceFactory never receives null.
    return Preconditions.checkNotNull(instance.providesRetrofit(okHttpClient, retrofitBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
