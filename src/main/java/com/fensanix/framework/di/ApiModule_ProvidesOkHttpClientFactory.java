/*
 * Turns an OkHttpClient.Builder into an OkHttpClient through ApiModule. get reads the builder from
 * its provider first, so resolving the client also resolves the builder and the Context behind it;
 * in the framework component both steps are cached, so one client is built.
 */
package com.fensanix.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory that provides the OkHttpClient instance.
 */
public final class ApiModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;
  private final Provider<OkHttpClient.Builder> okHttpClientBuilderProvider;

  public ApiModule_ProvidesOkHttpClientFactory(ApiModule module,
      Provider<OkHttpClient.Builder> okHttpClientBuilderProvider) {
    this.module = module;
    this.okHttpClientBuilderProvider = okHttpClientBuilderProvider;
  }

  @Override
  public OkHttpClient get() {
    return providesOkHttpClient(module, okHttpClientBuilderProvider.get());
  }

  public static ApiModule_ProvidesOkHttpClientFactory create(ApiModule module,
      Provider<OkHttpClient.Builder> okHttpClientBuilderProvider) {
    return new ApiModule_ProvidesOkHttpClientFactory(module, okHttpClientBuilderProvider);
  }

  public static OkHttpClient providesOkHttpClient(ApiModule instance,
      OkHttpClient.Builder okHttpClientBuilder) {
    // The module's result is checked here, and null throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(okHttpClientBuilder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
