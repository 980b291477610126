/*
 * Produces a Retrofit.Builder from an OkHttpClient.Builder by passing the builder obtained from
 * its provider into the AppModule's providesRetrofitBuilder method. The factory keeps no result of
 * its own: every get() asks the provider again and calls the module again, so sharing depends
 * entirely on the provider and any wrapper around this factory.
 */
package com.fensanix.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvidesRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final AppModule module;

  private final Provider<OkHttpClient.Builder> okhttpbuilderProvider;

  public AppModule_ProvidesRetrofitBuilderFactory(AppModule module,
      Provider<OkHttpClient.Builder> okhttpbuilderProvider) {
    this.module = module;
    this.okhttpbuilderProvider = okhttpbuilderProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return providesRetrofitBuilder(module, okhttpbuilderProvider.get());
  }

  public static AppModule_ProvidesRetrofitBuilderFactory create(AppModule module,
      Provider<OkHttpClient.Builder> okhttpbuilderProvider) {
    return new AppModule_ProvidesRetrofitBuilderFactory(module, okhttpbuilderProvider);
  }

  public static Retrofit.Builder providesRetrofitBuilder(AppModule instance,
      OkHttpClient.Builder okhttpbuilder) {
    // A null from the module becomes a NullPointerException here, carrying the non-nullable
    // provides method message.
    return Preconditions.checkNotNull(instance.providesRetrofitBuilder(okhttpbuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
