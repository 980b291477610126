/*
 * Turns a Retrofit instance into a ReleaseApiService through the AppModule's
 * providesReleaseApiService method. get() first resolves the Retrofit provider and then calls the
 * static helper, which fails with NullPointerException on a null result. The static create and
 * helper let the component wire the binding or call it without holding a factory.
 */
package com.fensanix.di;

import com.fensanix.features.whatsnew.api.helper.ReleaseApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvidesReleaseApiServiceFactory implements Factory<ReleaseApiService> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvidesReleaseApiServiceFactory(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReleaseApiService get() {
    // The Retrofit is fetched again on each call; whether it is shared depends on how the provider
    // was wrapped.
    return providesReleaseApiService(module, retrofitProvider.get());
  }

  public static AppModule_ProvidesReleaseApiServiceFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvidesReleaseApiServiceFactory(module, retrofitProvider);
  }

  public static ReleaseApiService providesReleaseApiService(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesReleaseApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
