/*
 * Builds the remote DisruptionsDataSource by passing the Retrofit instance from its provider to
 * MooseModule.providesDisruptionsApiDataSource on every get().
 */
package com.fensanix.moose.di;

import com.fensanix.features.disruptions.api.source.DisruptionsDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MooseModule_ProvidesDisruptionsApiDataSourceFactory implements Factory<DisruptionsDataSource> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesDisruptionsApiDataSourceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DisruptionsDataSource get() {
    // The Retrofit provider is resolved on each call, so this class holds no source of its own.
    return providesDisruptionsApiDataSource(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesDisruptionsApiDataSourceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesDisruptionsApiDataSourceFactory(module, retrofitProvider);
  }

  /**
   * Static form taking Retrofit directly; a null from the module is turned into a
   * NullPointerException with the fixed message.
   */
  public static DisruptionsDataSource providesDisruptionsApiDataSource(MooseModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesDisruptionsApiDataSource(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
