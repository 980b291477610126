/*
 * Supplies a LinesApiService on each get() by passing the Retrofit instance from its provider to
 * MooseModule.providesLinesApiService.
 */
package com.fensanix.moose.di;

import com.fensanix.features.lines.api.helper.LinesApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MooseModule_ProvidesLinesApiServiceFactory implements Factory<LinesApiService> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesLinesApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LinesApiService get() {
    // Resolves Retrofit on every call; any sharing of the service comes from the module or the
    // provider.
    return providesLinesApiService(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesLinesApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesLinesApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form taking Retrofit directly; a null service throws NullPointerException.
   */
  public static LinesApiService providesLinesApiService(MooseModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesLinesApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
