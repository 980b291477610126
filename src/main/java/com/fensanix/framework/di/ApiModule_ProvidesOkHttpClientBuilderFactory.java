/*
 * Obtains an OkHttpClient.Builder from ApiModule, passing it a Context drawn from the provider. In
 * the framework component this factory is wrapped in DoubleCheck, so there the builder is made
 * once and shared with the client factory.
 */
package com.fensanix.framework.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory that provides the OkHttpClient.Builder instance.
 */
public final class ApiModule_ProvidesOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvidesOkHttpClientBuilderFactory(ApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    return providesOkHttpClientBuilder(module, contextProvider.get());
  }

  public static ApiModule_ProvidesOkHttpClientBuilderFactory create(ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvidesOkHttpClientBuilderFactory(module, contextProvider);
  }

  public static OkHttpClient.Builder providesOkHttpClientBuilder(ApiModule instance,
      Context context) {
    // A null builder from the module fails fast with NullPointerException carrying this message,
    // so dependents never receive a missing builder.
    return Preconditions.checkNotNull(
        instance.providesOkHttpClientBuilder(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
