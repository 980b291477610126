/*
 * Creates the ShapeApiService from a Retrofit instance through ApiModule, taking the Retrofit from
 * the provider on each get. The static method holds the module call and the null check, so both
 * paths behave the same.
 */
package com.fensanix.framework.di;

import com.fensanix.api.helper.ShapeApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory that provides the ShapeApiService instance.
 */
public final class ApiModule_ProvidesShapeApiServiceFactory implements Factory<ShapeApiService> {
  private final ApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvidesShapeApiServiceFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call reads the provider again, so the Retrofit used is whatever the provider gives at
   * that moment.
   */
  @Override
  public ShapeApiService get() {
    return providesShapeApiService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvidesShapeApiServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvidesShapeApiServiceFactory(module, retrofitProvider);
  }

  public static ShapeApiService providesShapeApiService(ApiModule instance,
      Retrofit retrofit) {
    // A null service from the module throws NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(
        instance.providesShapeApiService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
