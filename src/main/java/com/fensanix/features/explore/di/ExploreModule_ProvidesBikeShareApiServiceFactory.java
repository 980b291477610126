/*
 * Supplies a BikeShareApiService by passing a Retrofit instance from its provider to
 * ExploreModule's provider method, and rejects a null result.
 */
package com.fensanix.features.explore.di;

import com.fensanix.features.explore.api.helper.BikeShareApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ExploreModule_ProvidesBikeShareApiServiceFactory implements Factory<BikeShareApiService> {
  private final ExploreModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ExploreModule_ProvidesBikeShareApiServiceFactory(ExploreModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * The Retrofit provider is read on every call, so the module method runs again each time.
   */
  @Override
  public BikeShareApiService get() {
    return providesBikeShareApiService(module, retrofitProvider.get());
  }

  public static ExploreModule_ProvidesBikeShareApiServiceFactory create(ExploreModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ExploreModule_ProvidesBikeShareApiServiceFactory(module, retrofitProvider);
  }

  /**
   * A null from the module method throws NullPointerException with the given message instead of
   * reaching the caller.
   */
  public static BikeShareApiService providesBikeShareApiService(ExploreModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesBikeShareApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
