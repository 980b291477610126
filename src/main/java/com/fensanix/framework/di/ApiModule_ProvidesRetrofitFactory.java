/*
 * Makes a Retrofit instance by handing an OkHttpClient and a Retrofit.Builder to ApiModule. get
 * reads the client provider before the builder provider, so any chain behind the client, such as
 * its builder and Context, resolves first.
 */
package com.fensanix.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger factory that provides the Retrofit instance.
 */
public final class ApiModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ApiModule_ProvidesRetrofitFactory(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  /**
   * Both providers are queried on every call and nothing is stored, so repeated calls reach the
   * module again.
   */
  @Override
  public Retrofit get() {
    return providesRetrofit(module, okHttpClientProvider.get(), retrofitBuilderProvider.get());
  }

  public static ApiModule_ProvidesRetrofitFactory create(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ApiModule_ProvidesRetrofitFactory(module, okHttpClientProvider,
        retrofitBuilderProvider);
  }

  public static Retrofit providesRetrofit(ApiModule instance,
      OkHttpClient okHttpClient, Retrofit.Builder retrofitBuilder) {
    // A null Retrofit throws NullPointerException with this message instead of reaching the
    // service factories.
    return Preconditions.checkNotNull(
        instance.providesRetrofit(okHttpClient, retrofitBuilder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
