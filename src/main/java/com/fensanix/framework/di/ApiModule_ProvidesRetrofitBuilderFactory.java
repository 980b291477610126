/*
 * Asks ApiModule for a Retrofit.Builder; it needs no other dependency, so only the module is
 * stored.
 */
package com.fensanix.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Dagger factory that provides the Retrofit.Builder instance.
 */
public final class ApiModule_ProvidesRetrofitBuilderFactory implements Factory<retrofit2.Retrofit.Builder> {
  private final ApiModule module;

  public ApiModule_ProvidesRetrofitBuilderFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Retrofit.Builder get() {
    return providesRetrofitBuilder(module);
  }

  public static ApiModule_ProvidesRetrofitBuilderFactory create(ApiModule module) {
    return new ApiModule_ProvidesRetrofitBuilderFactory(module);
  }

  /**
   * Each call reaches the module again and rejects a null builder with NullPointerException;
   * sharing one builder depends on the caller caching it, as DoubleCheck does in the framework
   * component.
   */
  public static Retrofit.Builder providesRetrofitBuilder(ApiModule instance) {
    return Preconditions.checkNotNull(
        instance.providesRetrofitBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
